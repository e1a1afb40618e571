/*
 * Positive-button handler of the download-failure dialog. It closes the prompt, shows the original
 * progress dialog again and asks the shared DownloadManager to restart the task for the same file
 * name.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class DownloadRetryListener implements DialogInterface.OnClickListener {
    private final ProgressDialog progressDialog;
    private final DownloadManager downloadManager;
    private final String fileName;

    final DownloadFailDialog parent;

    DownloadRetryListener(final DownloadFailDialog downloadfaildialog,
                          final ProgressDialog progressdialog,
                          final DownloadManager downloadmanager, final String taskFileName) {
        super();
        parent = downloadfaildialog;
        progressDialog = progressdialog;
        downloadManager = downloadmanager;
        fileName = taskFileName;
    }

    @Override
    public final void onClick(final DialogInterface dialoginterface,
                              final int i) {
        // Closing the prompt first leaves only the progress dialog on screen once it is shown.
        dialoginterface.dismiss();
        progressDialog.show();
        downloadManager.restartTask(fileName);
    }
}
