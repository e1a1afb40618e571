/*
 * Dialog button listener whose click posts message 61202 to the course list activity's
 * courseHandler, where CourseListHandler removes progress dialog 10006.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Message;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final CourseListActivity activity;
	
	CancelClickListener(CourseListActivity activity) {
		this.activity = activity;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// dismiss the loading dialog
		Message.obtain(
				this.activity.courseHandler,
				61202).sendToTarget();
	}
}
