/*
 * Posted for status 2 progress. It converts sent over total to a truncated percentage and applies
 * it to the progress dialog; for example, 512 of 2048 gives 25.
 */
package com.zenlabex.android.ruiklasse.activity;

final class UploadPercentRunnable implements Runnable {

    final private int sent;
    final UploadProgressListener2 listener;
    final private int total;

    UploadPercentRunnable(UploadProgressListener2 listener, final int sent, final int total) {
        this.listener=listener;
        this.sent = sent;
        this.total = total;
    }

    @Override
    public final void run() {
        int percent = sent * 100 / total;
        listener.activity.progressDialog.setProgress(percent);

    }
}
