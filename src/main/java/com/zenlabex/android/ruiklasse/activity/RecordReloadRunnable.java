package com.zenlabex.android.ruiklasse.activity;

/**
 * Lets activity.drainEncoder() be posted as a Runnable.
 */
final class RecordReloadRunnable implements Runnable{

	final MicroLessonRecordActivity activity;

	RecordReloadRunnable(MicroLessonRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.drainEncoder();
	}

}
