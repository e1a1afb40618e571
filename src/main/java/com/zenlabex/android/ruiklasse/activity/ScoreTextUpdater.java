/*
 * Runnable that writes SocketCommandExecutor's online student count into the activity's
 * onlineStuNumText. It is run through the handler post from the periodic task.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class ScoreTextUpdater implements Runnable {
	final PeriodicScoreRefreshTask task;

	ScoreTextUpdater(PeriodicScoreRefreshTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.onlineStuNumText.setText(String.valueOf(SocketCommandExecutor
				.getOnlineStudentCount()));
	}
}
