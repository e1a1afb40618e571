/*
 * Fallback listener that FileUploadManager.addUploadTask attaches when the caller passes null, so
 * each task it creates has a listener. Its callbacks only write the file id, state or byte counts,
 * and the file path to the debug log.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.upload.UploadListener;

/**
 * 设置单个文件的上传任务状况变化及事件监听
 */
final class DefaultUploadListener extends UploadListener
{
    final FileUploadManager fileUploadManager;

    DefaultUploadListener(FileUploadManager fileuploadmanager)
    {
        fileUploadManager = fileuploadmanager;
    }

    @Override
    public final void onStatusChange(String fileId, int state, String filePath)
    {
        // 本地日志记录
        AppLogger.logDebug("FileUploadListener", "onStatusChange id " + fileId + " status " + state
                + " filename " + filePath);

    }

    @Override
    public final void onUploadProgress(String fileId, String filePath, long totalLen, long loadedLen)
    {

        // Progress is logged under the onStatusChange label too, with the total and uploaded byte
        // counts.
        AppLogger.logDebug("FileUploadListener", "onStatusChange id " + fileId + " total " + totalLen
                + " uploaded " + loadedLen + " filename " + filePath);
    }

}
