/*
 * Runs on the activity's handler after InvalidateDelayThread's delay and invalidates
 * questionContentTextView so it redraws. A null view is skipped.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 页面刷新线程任务
 */
final class InvalidateRunnable implements Runnable {
	/**
	 * 注入的对象
	 * 
	 */
	final InvalidateDelayThread thread;

	InvalidateRunnable(InvalidateDelayThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		if (thread.face.activity.questionContentTextView != null) {
			// 刷新web view
			thread.face.activity.questionContentTextView.invalidate();
			AppLogger.logDebug(ChallengeStudentActivity.TAG, "FILL_IN_QUESTION invalidate finish");
		}
	}
}
