/*
 * Cancel button of the replay dialog: it stops the progress timer and its task, if a timer was
 * given, and then dismisses the dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Timer;
import java.util.TimerTask;

final class CancelReplayClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// Only the timer is null-checked, so a non-null timer must always come with a non-null
		// task. Both are cancelled so no further ticks run after the dialog closes.
		if (this.timer != null) {
			timer.cancel();
			timerTask.cancel();
		}
		dialog.dismiss();
	}

	private final TimerTask timerTask;

	private final Timer timer;

	private final AlertDialog dialog;

	CancelReplayClickListener(LessonReplayListActivity activity, Timer timer,
			TimerTask timerTask, AlertDialog alert) {
		this.activity = activity;
		this.timer = timer;
		this.timerTask = timerTask;
		this.dialog = alert;
	}
}
