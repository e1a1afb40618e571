/*
 * TimerTask that, each time it fires, posts a HomeworkLayoutRunnable to the activity handler, so
 * view work leaves the timer thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class HomeworkLayoutTimerTask extends TimerTask {
	@Override
	public final void run() {
		activity.handler.post(new HomeworkLayoutRunnable(this));
	}

	HomeworkLayoutTimerTask(HomeworkActivity homeworkactivity) {
		activity = homeworkactivity;
	}

	final HomeworkActivity activity;
}
