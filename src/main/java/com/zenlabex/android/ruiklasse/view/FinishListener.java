/*
 * Declares a single no-argument callback, onFinish, for implementers to supply.
 */
package com.zenlabex.android.ruiklasse.view;

public interface FinishListener {
	void onFinish();
}
