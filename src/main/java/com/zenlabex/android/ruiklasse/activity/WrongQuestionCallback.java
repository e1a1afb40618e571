/*
 * Receives mode changes from the view layer for WrongQuestionActivity; onModeChanged does nothing
 * with the mode it gets.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.OnModeChangeListener;

public class WrongQuestionCallback implements OnModeChangeListener {
	public WrongQuestionCallback(WrongQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onModeChanged(int mode) {
	}

	// Member Field
	final WrongQuestionActivity activity;
}
