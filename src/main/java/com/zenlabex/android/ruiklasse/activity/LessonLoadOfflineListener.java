/*
 * Dialog choice that clears the global RuiKlasseApplication.isEnabled flag. It then shows dialog
 * 10001 with the lesson-loading text under the "message" key and starts a DelayedReloadThread for
 * the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

final class LessonLoadOfflineListener implements DialogInterface.OnClickListener {
	final LessonActivity activity;

	LessonLoadOfflineListener(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The flag is cleared before the dialog and the thread start, so the reload thread already
		// sees the offline state.
		RuiKlasseApplication.isEnabled = false;

		Bundle offlineBundle = new Bundle();
		offlineBundle.putString("message",
				activity.context.getResources().getString(R.string.lesson_loading_info));
		activity.showDialog(10001, offlineBundle);
		DelayedReloadThread reloadThread = new DelayedReloadThread(activity);
		reloadThread.start();
	}
}
