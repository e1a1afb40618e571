/*
 * Upload callback attached to the task that BackPressedListener queues. Both the status and
 * progress callbacks only write a debug line under the TeachingActivity tag and change no state.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadFileStatusListener;

final class RequestStatusListener implements UploadFileStatusListener {
    final BackPressedListener owner;

    RequestStatusListener(BackPressedListener backPressedListener)
    {
        owner = backPressedListener;
    }

    @Override
    public final void onFileStatus(String id, int status, String filename, int dataType)
    {
        // dataType is logged under the label uploadType.
        AppLogger.logDebug("TeachingActivity", (new StringBuilder("onStatusChange id  = ")).append(id).append(" filename = ").append(filename).append(" status = ").append(status).append(" uploadType = ").append(dataType).toString());
    }

    @Override
    public final void onFileProgress(String id, String filename, long filesize, long uploaded)
    {
        // filesize is logged as total, next to the uploaded byte count, so progress can be read
        // from the log.
        AppLogger.logDebug("TeachingActivity", (new StringBuilder("onUploadedChange id  = ")).append(id).append(" filename = ").append(filename).append(" total = ").append(filesize).append(" uploaded = ").append(uploaded).toString());
    }
}
