/*
 * Runs through the activity's handler and reads the content WebView's current width and height. It
 * passes them with the page index to addSubjectiveAnswerView, and does nothing if the WebView is
 * null.
 */
package com.zenlabex.android.ruiklasse.activity;

/**
 * 显示题目
 * 
 */
class HomeworkPageSizeRunnable implements Runnable {

	final HomeworkPageTimerTask task;
	private final int pageIndex;

	HomeworkPageSizeRunnable(HomeworkPageTimerTask task, int pageIndex) {
		this.task = task;
		this.pageIndex = pageIndex;
	}

	public void run() {
		if (task.activity.contentWebView != null) {
			int height = task.activity.contentWebView.getHeight();
			int width = task.activity.contentWebView.getWidth();
			// The last argument is true only when paperStatus is 1, answers are not locked and the
			// user role is 1; every other case passes false.
			if (task.activity.paperStatus == 1 && !task.activity.answersLocked && RuiKlasseApplication.userRole == 1) { 
				// 做作业
				task.activity.addSubjectiveAnswerView(pageIndex, width, height, true);
			} else {
				task.activity.addSubjectiveAnswerView(pageIndex, width, height, false);
			}
		}
	}
}
