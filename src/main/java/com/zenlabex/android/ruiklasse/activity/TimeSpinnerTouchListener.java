package com.zenlabex.android.ruiklasse.activity;

import android.view.MotionEvent;
import android.view.View;

final class TimeSpinnerTouchListener implements View.OnTouchListener {
	// Constructor
	TimeSpinnerTouchListener(final WrongQuestionHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch means the user picks the time range, so the selection listener reloads from now on.
		handler.activity.autoResume = false;
		// Returning false leaves the touch unconsumed, so the spinner still opens normally.
		return false;
	}
	
	// Member Field
	final WrongQuestionHandler handler;
}
