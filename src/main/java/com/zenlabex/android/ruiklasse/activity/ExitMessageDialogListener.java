/*
 * Dialog button handler that sends message 61202 to the course list's handler. The reaction to the
 * button therefore runs in that handler's handleMessage on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Message;

final class ExitMessageDialogListener implements
		DialogInterface.OnClickListener {

	final CourseListActivity activity;
	
	ExitMessageDialogListener(CourseListActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Message msg = Message.obtain(activity.courseHandler,
				61202);
		msg.sendToTarget();
	}
}
