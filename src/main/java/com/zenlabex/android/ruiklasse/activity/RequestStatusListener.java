package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadFileStatusListener;

/**
 * Only logs task status and progress. It never changes the task or the screen.
 */
final class RequestStatusListener implements UploadFileStatusListener {
    final BackPressedListener owner;

    RequestStatusListener(BackPressedListener backPressedListener)
    {
        owner = backPressedListener;
    }

    @Override
    public final void onFileStatus(String s, int i, String s1, int j)
    {
        // The arguments arrive as id, status, file name and type, in that order.
        AppLogger.logDebug("TeachingActivity", (new StringBuilder("onStatusChange id  = ")).append(s).append(" filename = ").append(s1).append(" status = ").append(i).append(" uploadType = ").append(j).toString());
    }

    @Override
    public final void onFileProgress(String s, String s1, long l, long l1)
    {
        AppLogger.logDebug("TeachingActivity", (new StringBuilder("onUploadedChange id  = ")).append(s).append(" filename = ").append(s1).append(" total = ").append(l).append(" uploaded = ").append(l1).toString());
    }
}
