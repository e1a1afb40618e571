/*
 * Runnable that replaces the download progress dialog with a modal error prompt when an update
 * download fails. The yes button hands the same progress dialog and DownloadManager to
 * DownloadRetryListener, which shows progress again and restarts the task by the download file
 * name. The no button hands the local file name to DownloadCancelListener, which deletes that file
 * and continues to login.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class DownloadFailDialog implements Runnable {
    private final ProgressDialog progressDialog;
    private final DownloadManager downloadManager;
    private final String apkFileName;
    private final String savedFileName;

    final DownloadListener host;

    DownloadFailDialog(final DownloadListener downloadlistener,
                       final ProgressDialog progressdialog,
                       final DownloadManager downloadmanager, final String downloadFileName,
                       final String localFileName) {
        super();
        host = downloadlistener;
        progressDialog = progressdialog;
        downloadManager = downloadmanager;
        apkFileName = downloadFileName;
        savedFileName = localFileName;
    }

    @Override
    public final void run() {
        // Dismissed here and shown again by DownloadRetryListener on a retry, so both paths use
        // this same dialog instance.
        progressDialog.dismiss();
        AlertDialog messageDialog = new AlertDialog.Builder(host.activity.context)
                .setMessage(host.activity.context
                        .getString(R.string.update_download_fail))
                .setTitle(host.activity.context
                        .getString(R.string.error))
                .setPositiveButton(
                        host.activity.context
                                .getString(R.string.answer_yes),
                        new DownloadRetryListener(this, progressDialog, downloadManager,
                                apkFileName))
                .setNegativeButton(host.activity.context
                                .getString(R.string.answer_no),
                        new DownloadCancelListener(this, savedFileName)).create();
        // Not cancelable, so back or an outside touch cannot close the prompt; one of the two
        // buttons must choose retry or cancel.
        messageDialog.setCancelable(false);
        messageDialog.show();
    }
}
