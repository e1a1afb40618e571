/*
 * Deletes the current user's saved micro-lesson annotation file and its draft on a background
 * thread. It acts only when external storage is mounted and the current activity is a
 * MicroLessonRecordActivity; otherwise run does nothing. The folder is created if it is missing,
 * even when there turns out to be nothing to delete.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.MicroLessonRecordActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.File;

public final class MicroLessonCleanupThread extends Thread
{
    public MicroLessonCleanupThread(PostilPanel postilPanel)
    {
        super();
        
        panel = postilPanel;
    }

    @Override
    public final void run()
    {
        super.run();
        
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && RuiKlasseApplication.getCurrentActivity() instanceof MicroLessonRecordActivity)
        {
            // Example: userId 12 gives "<external
            // storage>/RuiKlasse/Postil/12/MicroLessonRecord/".
            final String fileFolderPath = "" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Postil/" + RuiKlasseApplication.session.userId+"/MicroLessonRecord/";
            AppLogger.logDebug("PostilLayout ", " SaveMicroLessonRecordPostilThread fileFolderPath = " + fileFolderPath);
            File fileFolder = new File(fileFolderPath);
            // 如果文件夹不存在，创建文件夹
            if (!fileFolder.exists()) {
                // The result of mkdirs is not checked; if it fails, the exists checks below find
                // no files and nothing is deleted.
                fileFolder.mkdirs();
            }

            String fileName = "new_postil_data";
            File micor_postil_file = new File(fileFolder, fileName);
            // Each file is deleted only if it is present, so a second run finds nothing and does
            // nothing.
            if (micor_postil_file.exists()) {
                micor_postil_file.delete();
            }

            fileName = "new_postil_data_draft";
            micor_postil_file = new File(fileFolder, fileName);
            if (micor_postil_file.exists()) {
                micor_postil_file.delete();
            }
        }
        
    }
    
    final PostilPanel panel;
}
