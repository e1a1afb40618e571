package com.zenlabex.android.ruiklasse.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

/**
 * 上课期间保持本应用在前台：ClassStateMonitorThread 每秒检查一次，
 * 学生离开本应用时把它调回前台。
 */
public class RuiKlasseProService extends Service {

    /**
     * the monitor loop runs while this is true; NewMainActivity sets it before starting the
     * service, logout and exit clear it
     */
    public static boolean running = false;
    /**
     * seconds the app has been out of the foreground in a row
     */
    public static int counter = 0;
    /**
     * the intent that brings the app back (its launcher activity, new task)
     */
    Intent launcherIntent;
    private ClassStateMonitorThread monitorThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("RuiKlasseProService", "RuiKlasseProService onCreate");
        launcherIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcherIntent != null) {
            // a launcher intent in a new task brings the running task to the front
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RuiKlasseProService", "RuiKlasseProService onStartCommand");
        if (monitorThread == null || !monitorThread.isAlive()) {
            counter = 0;
            monitorThread = new ClassStateMonitorThread(this);
            monitorThread.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("RuiKlasseProService", "RuiKlasseProService onDestroy");
        running = false;
        super.onDestroy();
    }

    /**
     * Whether the task on top belongs to this app.
     */
    final boolean isSelfOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Brings the app's task back to the front.
     */
    final void bringAppToFront() {
        Log.i("RuiKlasseProService", "bring RuiKlasse to front");
        startActivity(launcherIntent);
    }
}
