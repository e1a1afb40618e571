/*
 * Posted by LessonStatusPollThread for any progress other than -1, 0 or 100; its run body is
 * empty.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PollRunningTask implements Runnable {   
	final LessonStatusPollThread outer;

	PollRunningTask(LessonStatusPollThread outer) {
		this.outer = outer;
	}

	public final void run() {
		
	}   
}
