/*
 * On a dialog confirm with an active session of role 2, empties the shared seating chart and
 * student list, then runs ResetInitRunnable on a new thread to reload seating and send a control
 * order. Other roles, or no session, do nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;

final class ResetClickListener2 implements DialogInterface.OnClickListener {
	
	final CourseListActivity activity;
	
	ResetClickListener2(CourseListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (null != RuiKlasseApplication.session
				&& RuiKlasseApplication.session.role == 2) {
			// Clear seating chart and students at 1st
			SocketCommandExecutor.clearSeatingChart();
			SocketCommandExecutor.studentList = new ArrayList<>();
			new Thread(new ResetInitRunnable( this )).start();
		}
	}
}
