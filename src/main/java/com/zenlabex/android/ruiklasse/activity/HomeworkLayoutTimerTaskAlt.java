/*
 * TimerTask that, each time it fires, posts a HomeworkLayoutRunnableAlt to the activity handler,
 * so view work leaves the timer thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class HomeworkLayoutTimerTaskAlt extends TimerTask {
	@Override
	public final void run() {
		activity.handler.post(new HomeworkLayoutRunnableAlt(this));
	}

	HomeworkLayoutTimerTaskAlt(HomeworkActivity homeworkactivity) {
		activity = homeworkactivity;
	}

	final HomeworkActivity activity;
}
