package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.TimerTask;

/**
 * Shows the confirm time-out dialog when the confirm flag is not set,
 * otherwise resets the flag.
 */
final class ConfirmTimeoutTask extends TimerTask {
	
	final CourseListActivity activity;
	
	ConfirmTimeoutTask(CourseListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// A set flag is consumed and cleared here, so the next run shows the time-out unless the
		// flag is set again in between.
		if (RuiKlasseApplication.loginReplyReceived == false) {
			SocketCommandExecutor
					.showMessageOnUi(this.activity
							.getString(R.string.interactiveserver_status_confirm));
			// The handler answers this message by showing dialog 60205 on the UI thread.
			Message.obtain(
					this.activity.courseHandler,
					61228)
					.sendToTarget();
		} else {
			RuiKlasseApplication.loginReplyReceived = false;
		}
	}
}
