/*
 * Posted to the handler's thread by UploadTaskListener to set the progress dialog to the
 * percentage of bytes uploaded.
 */
package com.zenlabex.android.ruiklasse.activity;

final class UploadProgressRunnable implements Runnable {

    final UploadTaskListener listener;

    private final long total;
    private final long uploaded;

    UploadProgressRunnable(final UploadTaskListener listener, final long total, final long uploaded) {
        this.listener = listener;
        this.total = total;
        this.uploaded = uploaded;
    }

    @Override
    public final void run() {
        // A total of 0 or less skips the update and avoids division by zero; e.g. 30 of 120 bytes
        // gives 3000 / 120 = 25.
        if (total > 0) {
            int progress = (int) ((100 * uploaded) / total);
            listener.owner.activity.progressDialog.setProgress(progress);
        }
    }
}
