/*
 * Logs the status changes and progress of upload tasks that FileUploadManager rebuilds at startup
 * from files already in the waitupload folder. Both callbacks write a debug line and do nothing
 * else with the event.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.upload.UploadListener;

/**
 * 自动上传任务的监听器
 */
final class AutoUploadListener extends UploadListener
{
    final FileUploadManager fileUploadManager;

    AutoUploadListener(FileUploadManager fileuploadmanager)
    {
        fileUploadManager = fileuploadmanager;
    }

    @Override
    public final void onStatusChange(String fileId, int state, String filePath)
    {
        // 本地日志记录
        AppLogger.logDebug("FileUploadListener", "FileUploadManager auto upload onStatusChange id " + fileId + " status " + state
                + " filename " + filePath);
    }

    @Override
    public final void onUploadProgress(String fileId, String filePath, long totalLen, long loadedLen)
    {

        // This text also says onStatusChange, so progress lines are told apart from status lines
        // by their total and uploaded values.
        AppLogger.logDebug("FileUploadListener", "FileUploadManager auto upload onStatusChange id " + fileId + " total " + totalLen
                + " uploaded " + loadedLen + " filename " + filePath);
    }

}
