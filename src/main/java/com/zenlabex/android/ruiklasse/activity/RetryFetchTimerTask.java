/*
 * Fires 20 seconds into a HomeworkFetchThread2 request and posts 500001 only if a retry is still
 * pending and retryLimit is above 0.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * 重新获取作业定时任务
 * 
 */
final class RetryFetchTimerTask extends TimerTask {
	/**
	 * 注入的对象
	 * 
	 */
	final HomeworkFetchThread2 task;

	RetryFetchTimerTask(HomeworkFetchThread2 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (task.activity.retryPending && task.activity.retryLimit > 0) {
			Message.obtain(task.activity.handler, 500001, null).sendToTarget();
		}
	}
}
