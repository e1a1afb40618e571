/*
 * Confirm handler for a resource reload. It turns off taps on the progress bar, shows waiting
 * dialog 10001, clears resumed, and starts PrepareCoursewareThread to delete the files and load
 * the lesson again.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

final class ReloadLessonConfirmListener implements DialogInterface.OnClickListener {
	final LessonActivity activity;

	ReloadLessonConfirmListener(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Turning off clicks first keeps the bar's redownload prompt from opening again while this
		// reload runs.
		activity.downloadProgressValueLayout.setClickable(false);

		Bundle reloadBundle = new Bundle();
		reloadBundle.putString("message",
				activity.context.getString(R.string.ctrl_waiting_msg));
		activity.showDialog(10001, reloadBundle);

		activity.resumed = false;
		PrepareCoursewareThread courswareThread = new PrepareCoursewareThread(activity);
		courswareThread.start();
	}
}
