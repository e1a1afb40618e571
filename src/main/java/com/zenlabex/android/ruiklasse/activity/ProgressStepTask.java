/*
 * Posted for each of the six opening steps; sets progress to (index + 1) × 10, giving 10 for index
 * 0 and 60 for index 5.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ProgressStepTask implements Runnable {   
	final LessonStartProgressThread outer;

	private final int index;

	ProgressStepTask(LessonStartProgressThread outer, int index) {
		this.outer = outer;
		this.index = index;
	}

	public final void run() {   
    	outer.activity.progressView.setProgress((this.index+1)*10);
	}   
}
