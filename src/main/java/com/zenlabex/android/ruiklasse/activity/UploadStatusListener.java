/*
 * Receives the callbacks for the log upload queued by ActionWorkerThread's case 61226. Each status
 * change is logged and posts 61202 to the activity's handler, reached through the owning thread.
 * Progress callbacks are only logged.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadFileStatusListener;

final class UploadStatusListener implements UploadFileStatusListener {

	final ActionWorkerThread owner;
	
	UploadStatusListener(ActionWorkerThread owner) {
		this.owner = owner;
	}

	@Override
	public final void onFileStatus(String taskId, int res, String filePath, int uploadType) {
		AppLogger.logDebug(
				NewMainActivity.TAG,
				"onStatusChange id  = " + taskId + " filename = " + filePath
						+ " status = " + res + " uploadType = " + uploadType);
		// The res value is not checked, so success and failure post the same 61202 message.
		Message.obtain(owner.activity.handler, 61202).sendToTarget();
	}

	@Override
	public final void onFileProgress(String upId, String filePath, long total, long uploaded) {
		AppLogger.logDebug(NewMainActivity.TAG, "onUploadedChange id  = " + upId
				+ " filename = " + filePath
				+ " total = " + total + " uploaded = " + uploaded);
	}
}
