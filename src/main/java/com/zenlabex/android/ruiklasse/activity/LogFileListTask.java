/*
 * Lists the file names in the action-log directory off the main thread, creating the directory
 * first if it is absent. On the main thread it then shows a single-choice dialog whose first two
 * items are clear and record, followed by those names.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.io.File;

// 异步读取日志文件目录中的文件列表
final class LogFileListTask extends AsyncTask {
    final NewMainActivity activity;

    LogFileListTask(NewMainActivity activity) {
        this.activity = activity;
    }

    // 异步读取日志文件目录中的文件列表
    @Override
    protected final Object doInBackground(Object[] params) {
        File file = new File("/mnt/sdcard/RuiKlasse/log/logAction/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // File.list returns null if the path is not a readable directory, and onPostExecute then
        // shows no dialog.
        return file.list();
    }


    @Override
    protected final void onPostExecute(Object result) {
        String[] fileNames = (String[]) result;
        super.onPostExecute(fileNames);
        if (fileNames != null) {
            // Two slots are added in front, so with 3 files the array holds 5 items and file i
            // sits at i + 2. LogActionChoiceListener relies on that layout when it maps an index.
            String[] items = new String[fileNames.length + 2];
            items[0] = "清空";
            items[1] = "录制";
            int len = fileNames.length;
            for (int i = 0; i < len; i++) {
                items[i + 2] = fileNames[i];
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("请选择一项功能：");
            // item点击监听
            builder.setSingleChoiceItems(items, -1, new LogActionChoiceListener(this, items));
            builder.create().show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
