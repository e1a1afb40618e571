/*
 * Loads the seating students through SocketCommandExecutor when run on the background thread that
 * StartClickListener starts.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class PrefetchRunnable implements Runnable{
	final StartClickListener clickListener;
	PrefetchRunnable(StartClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public void run() {
		SocketCommandExecutor.loadSeatingStudents();
	}	
}
