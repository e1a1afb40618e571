package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class HomeworkDismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}

	HomeworkDismissListener(HomeworkActivity homeworkactivity) {
		activity = homeworkactivity;
	}

	final HomeworkActivity activity;
}
