package com.zenlabex.android.ruiklasse.activity;

// Runs the server's start call on its own thread
final class ServiceStarterTask extends PausableThread {
	
	ServiceStarterTask(NewMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Logs out on the server on this thread instead of on the caller's thread.
	 */
	@Override
	public final void run() {
		activity.dataService.logout();
	}
	
	final NewMainActivity activity;
}
