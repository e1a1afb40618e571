/*
 * Listener that ignores every progress and status call, so UploadManager can start with a non-null
 * listener; it keeps a reference to the manager that created it.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.upload.UploadProgressListener;

/**
 * UploadProgressListener的空实现
 */
final class NoOpUploadListener implements UploadProgressListener {

    final UploadManager manager;

    /**
     * NoOpUploadListener的构造器
     * 
     * @param manager
     *            UploadManager实例
     */
    NoOpUploadListener(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProgress(int totalCount, int uploadedCount, int status) {
        // No-op

    }

    @Override
    public final void onTaskStatus(String taskName, int status) {
        // No-op
    }

}
