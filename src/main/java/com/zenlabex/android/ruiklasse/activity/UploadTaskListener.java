/*
 * Receives upload callbacks from FileUploadManager and passes them to the activity through its
 * handler: status 3 sends 61205, status 4 sends 61206, and byte counts are posted as an
 * UploadProgressRunnable. Both callbacks do nothing unless the handler and progress dialog exist,
 * the dialog is showing and the activity is not finishing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadListener;

final class UploadTaskListener extends UploadListener {

    final UploadThread owner;

    UploadTaskListener(final UploadThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onStatusChange(final String taskId, final int status, final String fileName) {
        AppLogger.logDebug("FileUploadListener", "MicroLessonRecordActivity add upload task, id " + taskId + " status " + status + " filename " + fileName);
        // Any status other than 3 or 4 is only logged.
        if ((null != owner.activity.handler) && (null != owner.activity.progressDialog)
                && (owner.activity.progressDialog.isShowing()) && (!owner.activity.isFinishing())) {
            // status 3: completed, status 4: failed
            if (status == 3) {
                Message.obtain(owner.activity.handler, 61205).sendToTarget();
            } else if (status == 4) {
                Message.obtain(owner.activity.handler, 61206).sendToTarget();
            }
        }
    }

    @Override
    public final void onUploadProgress(final String taskId, final String fileName, final long total, final long curBytes) {
        AppLogger.logDebug("FileUploadListener", "MicroLessonRecordActivity add upload task, id " + taskId + " uploaded " + curBytes + " filename " + fileName + " total " + total);
        if ((null != owner.activity.handler) && (null != owner.activity.progressDialog)
                && (owner.activity.progressDialog.isShowing()) && (!owner.activity.isFinishing())) {
            // The progress update is posted rather than applied here, so the dialog is changed on
            // the handler's thread.
            owner.activity.handler.post(new UploadProgressRunnable(this, total, curBytes));
        }
    }
}
