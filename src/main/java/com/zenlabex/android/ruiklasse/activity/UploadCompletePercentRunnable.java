/*
 * Posted for status 4 by UploadProgressListener2. It sets the progress dialog to sent as a whole
 * percent of total using integer division, so 3 of 8 gives 37.
 */
package com.zenlabex.android.ruiklasse.activity;

final class UploadCompletePercentRunnable implements Runnable {

    final UploadProgressListener2 listener;
    final private int sent;
    final private int total;

    UploadCompletePercentRunnable(UploadProgressListener2 listener, final int sent, final int total) {
        this.listener = listener;
        this.sent = sent;
        this.total = total;
    }

    @Override
    public final void run() {
        int percent = sent * 100 / total;
        listener.activity.progressDialog.setProgress(percent);
    }
}
