/*
 * Background thread that deletes one file from a named local directory; DownloadCancelListener
 * uses it to remove a failed update download. Any exception is logged and swallowed, so the thread
 * that started it never sees a failure.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

public final class UpdateFileDeleteThread extends Thread {

    String dirName;
    String fileName;

    final FlashActivity activity;

    public UpdateFileDeleteThread(final FlashActivity activity, final String dir, final String file) {
        super();
        // These empty-string defaults are overwritten by the arguments a few lines below.
        dirName = "";
        fileName = "";
        this.activity = activity;
        dirName = dir;
        fileName = file;
    }

    @Override
    public final void run() {
        AppLogger.logDebug("deleteUpdateFile", "delete the update apk file !! dirname = " + dirName + " filename = " + fileName);
        try {
            LocalDataManager.deleteFile(dirName, fileName);
        } catch (Exception ex) {
            AppLogger.logError("deleteUpdateFile", "delete update file failed!! ", ex);
            ex.printStackTrace();
        }
    }
}
