/*
 * Negative-button handler of the download-failure dialog. It closes the prompt, deletes the partly
 * downloaded file from the downloads directory on one thread, and resumes the splash login check
 * on another, so the app carries on without the update.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    private final String fileName;

    final DownloadFailDialog parent;

    DownloadCancelListener(final DownloadFailDialog downloadfaildialog,
                           final String deleteFileName) {
        super();
        parent = downloadfaildialog;
        fileName = deleteFileName;
    }

    @Override
    public final void onClick(final DialogInterface dialoginterface,
                              final int i) {
        dialoginterface.dismiss();
        (new UpdateFileDeleteThread(parent.host.activity, "downloads", fileName))
                .start();
        new FlashLoginCheckThread(parent.host.activity, (byte) 0).start();
    }
}
