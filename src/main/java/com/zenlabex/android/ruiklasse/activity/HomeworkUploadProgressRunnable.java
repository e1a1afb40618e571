/*
 * Posted on upload progress to set the dialog bar to offset as a percent of size, e.g. 512 of 2048
 * gives 25.
 */
package com.zenlabex.android.ruiklasse.activity;

/**
 * 提交进度对话框设置
 * 
 */
class HomeworkUploadProgressRunnable implements Runnable {

	final HomeworkUploadListener listener;
	private final int offset;
	private final int size;

	HomeworkUploadProgressRunnable(HomeworkUploadListener listener, int offset, int size) {
		this.listener = listener;
		this.offset = offset;
		this.size = size;
	}

	public void run() {
		// Integer division truncates, and a size of 0 throws ArithmeticException.
		int progressValue = offset * 100 / size;
		listener.activity.progressDialog.setProgress(progressValue);
	}
}
