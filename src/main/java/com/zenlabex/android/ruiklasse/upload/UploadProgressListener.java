/*
 * Callback for task status changes and progress as counts and percent.
 */
package com.zenlabex.android.ruiklasse.upload;

public interface UploadProgressListener {

	public void onTaskStatus(String taskId, int status);
	public void onProgress(int taskNum, int taskCount, int percent);
}
