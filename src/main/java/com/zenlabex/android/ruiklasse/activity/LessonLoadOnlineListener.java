/*
 * Dialog choice that sets the global RuiKlasseApplication.isEnabled flag. It then shows dialog
 * 10001 with the lesson-loading text under "message" and starts a DelayedRefreshThread2 for the
 * activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

final class LessonLoadOnlineListener implements DialogInterface.OnClickListener {
	final LessonActivity activity;

	LessonLoadOnlineListener(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RuiKlasseApplication.isEnabled = true;

		Bundle onlineBundle = new Bundle();
		onlineBundle.putString("message",
				activity.context.getResources().getString(R.string.lesson_loading_info));
		activity.showDialog(10001, onlineBundle);
		new DelayedRefreshThread2(activity).start();
	}
}
