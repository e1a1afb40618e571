/*
 * Closes the dialog, then starts a LessonReplayLoadThread with request code 71012 on its own
 * thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissAndRequestClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// 取消对话框
		this.dialog.dismiss();
		// The dialog is dismissed before the load starts, so the request runs with the dialog
		// already gone.
		new LessonReplayLoadThread(this.activity,
				71012).start();
	}

	private final AlertDialog dialog;

	DismissAndRequestClickListener(LessonReplayListActivity activity,
			AlertDialog alert) {

		this.activity = activity;
		this.dialog = alert;
	}
}
