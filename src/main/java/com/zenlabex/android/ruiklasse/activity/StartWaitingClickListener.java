/*
 * Click handler that sends message 61201 with the waiting text to the course handler, starts a
 * ResetLessonThread for the selected lesson and cancels its dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class StartWaitingClickListener implements View.OnClickListener {

	final CourseListActivity activity;
	private final AlertDialog dialog;

	StartWaitingClickListener(CourseListActivity context, AlertDialog dialog) {
		this.activity = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Message.obtain(activity.courseHandler, 61201, activity.context.getString(R.string.ctrl_waiting_msg)).sendToTarget();
		// The reset runs on its own thread, so the click returns at once.
		ResetLessonThread resetLessonThread = new ResetLessonThread(activity, activity.selectedLessonId);
		resetLessonThread.start();

		dialog.cancel();
	}
}
