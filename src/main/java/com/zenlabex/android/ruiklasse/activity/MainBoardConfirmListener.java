/*
 * Dialog click handler that ignores which button was pressed and passes the activity to the static
 * MainBoardActivity.openCourseList, keeping no state of its own.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * Positive-button handler; all the work is done by MainBoardActivity.openCourseList.
 */
final class MainBoardConfirmListener implements DialogInterface.OnClickListener{

	final MainBoardActivity activity;

	MainBoardConfirmListener(MainBoardActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface d, int c) {
		 MainBoardActivity.openCourseList(activity);
	}
}
