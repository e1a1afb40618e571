package com.zenlabex.android.ruiklasse.activity;

/**
 * Lets activity.drainEncoder() be posted as a Runnable.
 */
final class RecordRefreshRunnable implements Runnable {
	final MicroLessonRecordActivity activity;
	
	RecordRefreshRunnable(MicroLessonRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.drainEncoder();
	}	
}
