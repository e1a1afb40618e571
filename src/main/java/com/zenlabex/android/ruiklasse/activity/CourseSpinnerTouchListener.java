package com.zenlabex.android.ruiklasse.activity;

import android.view.MotionEvent;
import android.view.View;

final class CourseSpinnerTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		
		// A touch means the user picks the course, so the selection listener reloads from now on.
		handler.activity.autoResume = false;
		// Returning false leaves the touch unconsumed, so the spinner still opens normally.
		return false;
	}

	// Member Field
	final WrongQuestionHandler handler;

	CourseSpinnerTouchListener(final WrongQuestionHandler handler) {
		super();
		this.handler = handler;
	}
}
