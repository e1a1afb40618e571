/*
 * Timer task that reads the static LessonActivity.loadPending flag. When no load is pending, it
 * shows the server-status confirmation text and sends message 7001 to the activity's handler.
 * Otherwise it calls LessonActivity.onLoadTimeout().
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.TimerTask;

/**
 * ClassName: ConnectionCheckTask <br>
 * Description: 网络超时线程 <br>
 * 
 */
final class ConnectionCheckTask extends TimerTask {
	final LessonActivity activity;

	ConnectionCheckTask(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void run() {
		if (!LessonActivity.loadPending) {
			SocketCommandExecutor.showMessageOnUi(activity.getString(R.string.interactiveserver_status_confirm));

			Message.obtain(activity.handler, 7001).sendToTarget();
		} else {
			LessonActivity.onLoadTimeout();
		}
	}
}
