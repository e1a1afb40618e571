/*
 * Receives the answer panel's mode: 0 for the answer view, 1 for the text editor.
 */
package com.zenlabex.android.ruiklasse.view;

public interface OnModeChangeListener {
	void onModeChanged(int mode);
}
