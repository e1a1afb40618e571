/*
 * Posted by LessonStatusPollThread when download progress is -1; its run body is empty.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PollErrorTask implements Runnable {   
	final LessonStatusPollThread outer;

	PollErrorTask(LessonStatusPollThread outer) {
		this.outer = outer;
	}

	public final void run() {
		
	}   
}
