/*
 * Posted once after the six opening steps to put the progress view into its running state on the
 * handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ProgressStartTask implements Runnable {
	final LessonStartProgressThread outer;

	ProgressStartTask(LessonStartProgressThread outer) {
		this.outer = outer;
	}

	public final void run() {   
    	outer.activity.progressView.setRunning(true);
	}   
}
