package com.zenlabex.android.ruiklasse.activity;

/**
 * Calls activity.loader.load() once; the paused flag is not read here.
 */
final class BackgroundLoadThread extends PausableThread{

	final MainBoardActivity activity;


	BackgroundLoadThread(MainBoardActivity activity){
		this.activity   = activity;
	}

	@Override
	public final void run() {
		activity.loader.load();
	}
	
}
