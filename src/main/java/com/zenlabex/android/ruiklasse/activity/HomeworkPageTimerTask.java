/*
 * Timer callback that does no view work itself; it posts a HomeworkPageSizeRunnable for the same
 * page index to the activity's handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * 题目页渲染TimerTask
 * 
 */
class HomeworkPageTimerTask extends TimerTask {

	private final int pageIndex;
	final HomeworkActivity activity;

	HomeworkPageTimerTask(HomeworkActivity hActivity, int pageIndex) {
		this.activity = hActivity;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		activity.handler.post(new HomeworkPageSizeRunnable(this, pageIndex));
	}
}
