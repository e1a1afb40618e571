/*
 * Receives upload callbacks and acts on status codes. For progress, 2 is progress, 0 an error that
 * is only logged, and 4 a retry. Progress and retry post percentage runnables to the handler only
 * while the dialog is showing. For task status, 2 and 0 are logged per file.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadProgressListener;

/**
 * 提交作业响应
 * 
 */
class HomeworkUploadListener implements UploadProgressListener {

	final HomeworkActivity activity;

	HomeworkUploadListener(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	@Override
	public void onProgress(int size, int offset, int status) {
		if (status == 2) {
			AppLogger.logDebug("ExamActivity", "upload progress = " + offset + "/" + size);
			// 设置进度条
			if (activity.handler != null && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				// Dialog changes go through the handler instead of being made inside this
				// callback.
				activity.handler.post(new HomeworkUploadProgressRunnable(this, offset, size));
			}
		} else if (status == 0) {
			AppLogger.logDebug("ExamActivity", "upload error at " + offset);
		} else if (status == 4) {
			if (activity.handler != null && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				// A retry posts HomeworkRetryProgressRunnable, which computes the same percentage;
				// the retry title is not set here.
				activity.handler.post(new HomeworkRetryProgressRunnable(this, offset, size));
			}
		}
	}

	@Override
	public void onTaskStatus(String task, int status) {
		if (status == 2) {
			AppLogger.logDebug("ExamActivity", "upload file = " + task + " completed");
		} else if (status == 0) {
			AppLogger.logDebug("ExamActivity", "upload error at upload " + task);
		}
	}
}
