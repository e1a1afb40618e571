/*
 * Once init has registered the singleton as the default handler, every uncaught exception is
 * logged with the current session, its stack trace is appended to a per-day log file, and the
 * process is ended. With no session the process ends before the file is written. On a thread other
 * than main it ends right after writing. On main it first shows a dialog through
 * CrashDialogThread, stops the app's services, waits 1.5 seconds and then kills the process.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.service.LessonReplayService;
import com.zenlabex.android.ruiklasse.service.RuiKlasseProService;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  ProgressDialog progressDialog;
  private Context context;
  /**
   * Created eagerly at class load, so getInstance always returns the same object; it receives
   * crashes only after init registers it.
   */
  private static CrashHandler instance = new CrashHandler();

  private CrashHandler()
  {
  }

  public static CrashHandler getInstance()
  {
    return instance;
  }

  public final void init(Context context)
  {
    this.context = context;
    Thread.setDefaultUncaughtExceptionHandler(this);
    this.progressDialog = new ProgressDialog(context);
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    AppLogger.logError("CrashHandler", "引起crash信息:user信息:" + RuiKlasseApplication.session, throwable);
    // Without a session the process ends here, before the log file is written or any service is
    // stopped.
    if (RuiKlasseApplication.session == null)
    {
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
      return;
    }

    Calendar calendar = null;
    FileOutputStream outputStream = null;
    try {
        // Timestamp fields come from a fixed GMT+08:00 clock, not the device zone, and are not
        // zero-padded, so 9:05:03 is written as 9:5:3.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int year = calendar.get(1);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        File logDir = new File("/mnt/sdcard/RuiKlasse/log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // one log folder per day, appended to on each crash
        String dayDir = AppLogger.logDirectory + "/"
                + String.format("%d-%d-%d", new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(date)});
        // Append mode means each crash on the same day adds its header and trace after the earlier
        // ones.
        outputStream = new FileOutputStream(dayDir + "/RuiKlasse_Error_Log.log", true);
        outputStream.write(("********************at " + year + "/" + month + "/" + date + "  " + hour + ":" + minute + ":" + second + "  ***************\n").getBytes());
        throwable.printStackTrace(new PrintStream(outputStream));
        outputStream.flush();

    } catch (Exception ex) {
        ex.printStackTrace();

    } finally {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    // A crash on any thread other than main exits right away, skipping the dialog and the service
    // shutdown.
    if (!thread.getName().equals("main"))
    {
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
      return;
    }

    // The main thread is blocked inside this method and cannot run its message loop, so the dialog
    // is shown from CrashDialogThread, which runs its own Looper.
    ProgressDialog progDialog = new ProgressDialog(this.context);
    Thread crashThread = new CrashDialogThread(this, progDialog);
    crashThread.start();

    AppLogger.logInfo("Lin：crash死前最后的Log！");

    this.context.stopService(new Intent(RuiKlasseApplication.getCurrentActivity(), RuiKlasseProService.class));
    // RuiKlasseService's tasks are stopped before the service itself, after RuiKlasseProService.
    RuiKlasseService.stopTasks();
    this.context.stopService(new Intent(RuiKlasseApplication.getCurrentActivity(), RuiKlasseService.class));
    try {
      // The pause gives the dialog thread and the stop requests about 1.5 seconds before the
      // process is killed; an interrupt only cuts it short.
      Thread.sleep(1500L);
    }
    catch (InterruptedException ie) {
      ie.printStackTrace();
    }

    if (RuiKlasseApplication.lessonReplayMode)
    {
      AppLogger.logDebug("CrashHandler", "lessonReplayMode ,stop LessonReplayService in crashHandler");
      this.context.stopService(new Intent(RuiKlasseApplication.getCurrentActivity(), LessonReplayService.class));
    }
    AppLogger.logInfo("Lin：真 .crash死前最后的Log！");
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }
}
