/*
 * Runnable that LessonStatusPollThread posts when download progress is 0; its run body is empty.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PollEmptyTask implements Runnable {   
	final LessonStatusPollThread outer;

	PollEmptyTask(LessonStatusPollThread outer) {
		this.outer = outer;
	}

	public final void run() {
		
	}   
}
