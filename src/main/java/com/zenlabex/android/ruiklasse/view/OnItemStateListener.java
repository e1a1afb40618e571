/*
 * Callback for a new int state; PluginItem stores one without calling it.
 */
package com.zenlabex.android.ruiklasse.view;

public interface OnItemStateListener {
	void onStateChanged(int state);
}
