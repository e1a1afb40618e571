/*
 * A Runnable that makes sure SocketCommandExecutor holds a seating chart. If none is cached it
 * asks for a load, checks again, and then either posts NoSeatingChartToast to the UI thread or
 * logs the row count.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

/**
 * 加载学生座位表的任务类
 */
final class StudentListLoader implements Runnable
{
    final BaseActivity activity;

    StudentListLoader(BaseActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        AppLogger.logInfo(BaseActivity.LOG_TAG, "初始化studentList...");
        if (SocketCommandExecutor.getSeatingChart() == null)
        {
            AppLogger
                    .logInfo(BaseActivity.LOG_TAG, "SocketClientCmdExecutor.getstudentListArray()==null");
            SocketCommandExecutor.loadSeatingStudents();
        }
        // This second check sees the result of loadSeatingStudents. The toast goes through
        // runOnUiThread so that it can be shown even when run executes on a background thread.
        if (SocketCommandExecutor.getSeatingChart() == null)
        {
            activity.runOnUiThread(new NoSeatingChartToast(this));
        }
        else
        {
            // The length of the chart array is logged as its number of rows.
            AppLogger.logInfo(
                    BaseActivity.LOG_TAG,
                    "行:"
                            + SocketCommandExecutor.getSeatingChart().length);
        }

    }
}
