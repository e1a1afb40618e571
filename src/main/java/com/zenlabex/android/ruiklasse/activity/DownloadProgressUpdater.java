/*
 * Runnable carrying one progress snapshot; run sets the dialog's progress to the done share of the
 * total, as a percentage.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;

final class DownloadProgressUpdater implements Runnable {
    private final long bytesDone;
    private final long totalBytes;
    private final ProgressDialog progressDialog;

    final DownloadListener host;

    DownloadProgressUpdater(final DownloadListener downloadlistener,
                            final long done, final long total,
                            final ProgressDialog progressdialog) {
        super();
        host = downloadlistener;
        bytesDone = done;
        totalBytes = total;
        progressDialog = progressdialog;
    }

    @Override
    public final void run() {
        // Example: 512 of 2048 bytes gives 25. A total of 0 makes the float division NaN or
        // infinite, which the int cast turns into 0 or Integer.MAX_VALUE.
        progressDialog
                .setProgress((int) (100F * ((float) bytesDone * 1.0F / (float) totalBytes)));
    }
}
