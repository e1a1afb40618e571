/*
 * Handles a choice in the log-action list built by LogFileListTask. Index 0 deletes each file
 * listed in the log directory. Index 1 turns on action logging and starts ActionLogger. Any higher
 * index starts PlaybackUserOperationService with the chosen file name.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.ActionLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.service.PlaybackUserOperationService;

import java.io.File;

// 日志功能选择：0 清空，1 录制，其余为回放所选文件
final class LogActionChoiceListener implements DialogInterface.OnClickListener {
    final LogFileListTask task;
    private final CharSequence[] items;

    LogActionChoiceListener(LogFileListTask task, CharSequence[] items) {
        this.task = task;
        this.items = items;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (which == 0) {
            File directory = new File("/mnt/sdcard/RuiKlasse/log/logAction/");
            // listFiles returns null when the directory is missing or unreadable, and the loop is
            // skipped in that case.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } else if (which == 1) {
            FilePaths.actionLogEnabled = true;
            ActionLogger.start();
        }
        if (which > 1) {
            Intent intent = new Intent(task.activity, PlaybackUserOperationService.class);
            // items[which] is a bare file name, not a path. For which 2 it is the first name
            // LogFileListTask listed.
            intent.putExtra("fileName", items[which]);
            task.activity.startService(intent);
        }
    }
}
