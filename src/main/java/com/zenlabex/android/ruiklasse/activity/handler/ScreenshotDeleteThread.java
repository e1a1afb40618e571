/*
 * Deletes the plugin screenshot file from external storage on a background thread. It does nothing
 * when external storage is not mounted or the file is absent.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.File;

final class ScreenshotDeleteThread extends Thread
{
    final BaseHandler handler;

    ScreenshotDeleteThread(BaseHandler baseHandler)
    {
        handler = baseHandler;
    }

    @Override
    public final void run()
    {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            // The path under the external storage root is fixed, so every run targets the same
            // single PNG.
            final String fileDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/pluginScreenShot/";
            final String fileName = "pluginScreenShot.png";
            final File file = new File(fileDir, fileName);
            if (file.exists())
            {
                AppLogger.logDebug("BaseHandler", "^^^^^^^^^^^^^^^^^^^^^^^^^ delete pluginScreenShot.png ");
                file.delete();
            }
        }
    }
}
