/*
 * Loads the seating students through SocketCommandExecutor when run on the background thread that
 * StartNoReloadClickListener starts.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class ServiceWarmupRunnable implements Runnable {
	final StartNoReloadClickListener clickListener;

	ServiceWarmupRunnable(StartNoReloadClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		SocketCommandExecutor.loadSeatingStudents();
	}

}
