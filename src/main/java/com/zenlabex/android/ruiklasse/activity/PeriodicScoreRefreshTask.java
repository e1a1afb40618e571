/*
 * Timer task that, on each run, posts a ScoreTextUpdater to the lesson activity's handler, so the
 * online student count is set on the handler's thread rather than the timer thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * ClassName: PeriodicScoreRefreshTask <br>
 * Description: 定时刷新在线学生人数 <br>
 * 
 */
final class PeriodicScoreRefreshTask extends TimerTask {
	final LessonActivity activity;

	PeriodicScoreRefreshTask(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public final void run() {
		activity.handler.post(new ScoreTextUpdater(this));
	}
}
