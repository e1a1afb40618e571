/*
 * Listener that the manager gives to each of its upload tasks: when a task reports status 6, 4 or
 * 0 it calls the manager's scanTasks so the next waiting task can start, and any other status is
 * only logged.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.upload.UploadTaskListener;

public final class UploadStatusListener implements UploadTaskListener {
	UploadManager2 manager=null;

	UploadStatusListener(UploadManager2 manager) {
		this.manager = manager;
	}

	@Override
	public final void onTaskResult(String taskId, int currentUploadStatus, int uploadTypeNum) {
		AppLogger.logDebug("UploadManager", "UploadStatusChangeListener scanTasksAgain id = "+taskId+" status = "+currentUploadStatus+" uploadType = "+uploadTypeNum);
		if (currentUploadStatus == 6
				|| currentUploadStatus == 4
				|| currentUploadStatus == 0
				) {
			 manager.scanTasks();
		}		
	}

}
