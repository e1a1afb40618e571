package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class HomeworkExitListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// This button only finishes the activity, and no save is started here.
		activity.finish();
	}

	HomeworkExitListener(HomeworkActivity homeworkactivity) {
		activity = homeworkactivity;
	}

	final HomeworkActivity activity;
}
