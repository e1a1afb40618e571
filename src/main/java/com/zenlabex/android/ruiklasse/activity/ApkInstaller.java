/*
 * Runnable that finishes a completed update download: it records that the download is done, closes
 * the progress dialog and asks the system to open the downloaded APK with the package-archive MIME
 * type. It starts that view from the host listener's activity context with request code 1000003.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;

final class ApkInstaller implements Runnable {
    private final ProgressDialog progressDialog;
    private final String fileName;

    final DownloadListener host;

    ApkInstaller(final DownloadListener downloadlistener,
                 final ProgressDialog progressdialog, final String apkFileName) {
        super();
        host = downloadlistener;
        progressDialog = progressdialog;
        fileName = apkFileName;
    }

    @Override
    public final void run() {
        // Set before the installer opens, so the next startup run of FlashStartupThread empties
        // the downloads directory.
        LocalDataManager.getInstance().saveUpdateDownloadComplete(true);
        progressDialog.dismiss();
        final Intent intent = new Intent(
                "android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory()
                                + "/RuiKlasse/downloads/", fileName)),
                "application/vnd.android.package-archive");
        host.activity.context.startActivityForResult(intent, 1000003);
    }

}
