/*
 * Sets the progress dialog to offset as a whole percentage of size, e.g. offset 30 of size 120
 * gives 30 * 100 / 120 = 25.
 */
package com.zenlabex.android.ruiklasse.activity;

/**
 * 提交进度对话框重试
 * 
 */
class HomeworkRetryProgressRunnable implements Runnable {

	final HomeworkUploadListener listener;
	private final int offset;
	private final int size;

	HomeworkRetryProgressRunnable(HomeworkUploadListener listener, int offset, int size) {
		this.listener = listener;
		this.offset = offset;
		this.size = size;
	}

	public void run() {
		// Integer division truncates, a size of 0 throws ArithmeticException, and offset * 100
		// overflows int above about 21 million.
		int progressValue = offset * 100 / size;
		listener.activity.progressDialog.setProgress(progressValue);
	}
}
