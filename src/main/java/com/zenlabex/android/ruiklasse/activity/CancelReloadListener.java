/*
 * Dialog button handler for LessonActivity. Its onClick body is empty, so a press triggers no
 * action in this class.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelReloadListener implements DialogInterface.OnClickListener {
	final LessonActivity activity;

	CancelReloadListener(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
