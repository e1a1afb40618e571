/*
 * Posted by LessonStatusPollThread when downloads complete or there is nothing to download; its
 * run body is empty.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PollFinishedTask implements Runnable {   
	final LessonStatusPollThread outer;

	PollFinishedTask(LessonStatusPollThread outer) {
		this.outer = outer;
	}

	public final void run() {
		
	}   
}
