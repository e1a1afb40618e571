/*
 * Dialog button handler for LessonActivity. Its onClick is empty, so pressing the button runs no
 * code in this class.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class LessonDialogDismissListener implements DialogInterface.OnClickListener {
	final LessonActivity activity;

	LessonDialogDismissListener(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
