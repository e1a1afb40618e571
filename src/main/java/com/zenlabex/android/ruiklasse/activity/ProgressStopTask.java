/*
 * Posted eight seconds after ProgressStartTask to take the progress view out of its running state.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ProgressStopTask implements Runnable {   
	final LessonStartProgressThread outer;

	ProgressStopTask(LessonStartProgressThread outer) {
		this.outer = outer;
	}

	public final void run() {   
		outer.activity.progressView.setRunning(false);
	}   
}
