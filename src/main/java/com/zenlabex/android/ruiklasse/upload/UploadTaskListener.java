package com.zenlabex.android.ruiklasse.upload;

/**
 * Gets an UploadTask's final status, 0 failed or 4 done, at most once per run.
 */
public interface UploadTaskListener {

	public void onTaskResult(String taskId, int status, int dataType);
}
