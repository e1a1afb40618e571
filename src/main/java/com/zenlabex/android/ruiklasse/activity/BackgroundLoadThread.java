package com.zenlabex.android.ruiklasse.activity;

/**
 * Logs out on the server (dataService.logout) once; the paused flag is not read here.
 */
final class BackgroundLoadThread extends PausableThread{

	final MainBoardActivity activity;


	BackgroundLoadThread(MainBoardActivity activity){
		this.activity   = activity;
	}

	@Override
	public final void run() {
		activity.dataService.logout();
	}
	
}
