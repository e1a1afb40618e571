/*
 * Timer task that does no UI work on the timer thread; each tick posts a RefreshCourseListRunnable
 * to the course list's handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class RefreshCourseListTask extends TimerTask {

	final CourseListActivity activity;

	RefreshCourseListTask(CourseListActivity context) {
		this.activity = context;
	}

	@Override
	public final void run() {
		activity.courseHandler.post(new RefreshCourseListRunnable(RefreshCourseListTask.this));
	}
}
