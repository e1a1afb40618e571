/*
 * Tells the outline adapter its data changed; RefreshCourseListTask posts it to courseHandler so
 * it runs on that handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class RefreshCourseListRunnable implements Runnable {

	final RefreshCourseListTask task;

	RefreshCourseListRunnable(RefreshCourseListTask context) {
		this.task = context;
	}

	@Override
	public final void run() {
		task.activity.outlineAdapter.notifyDataSetChanged();
	}
}
