/*
 * Polls once a second while RuiKlasseProService.running is set, and for a session with role 3
 * during student sync it asks the service to bring the app back to the foreground when the app is
 * not in front. Each miss starts a ComponentCheckThread. The loop then pauses four seconds and
 * resets the shared counter, so relaunch attempts are at least five seconds apart. A null session
 * clears the running flag and ends this loop.
 */
package com.zenlabex.android.ruiklasse.service;

import android.os.SystemClock;
import android.util.Log;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;

/**
 * 监测上课中学生如果按home键或者从自身应用切换到其他应用，定时将自身调回前台
 */
final class ClassStateMonitorThread extends Thread {
    /**
     * Service that supplies the foreground check here; ComponentCheckThread reads the launch
     * intent through this field.
     */
    final RuiKlasseProService service;

    ClassStateMonitorThread(RuiKlasseProService proService) {
        this.service = proService;

    }

    @Override
    public void run() {
        while (RuiKlasseProService.running) {
            if (RuiKlasseApplication.session == null) {
                Log.d("RuiKlasseProService", "LooperThread RuiKlasseApplication.session is null ,stop thread");
                RuiKlasseProService.running = false;
                break;

            }
            if (RuiKlasseApplication.session.role == 3) {
                //正常情况下学生研修状态
                if (!service.isSelfOnForeground() && TeachingActivity.isStudentSync && !RuiKlasseApplication.foregroundCheckDisabled) {
                    RuiKlasseProService.counter=RuiKlasseProService.counter+1;
                    Log.i("RuiKlasseProService", "out of RuiKlasse,flag is " + RuiKlasseProService.counter);
                    if (RuiKlasseProService.counter>0) {
                        ComponentCheckThread componentCheckThread=new ComponentCheckThread(this);
                        componentCheckThread.start();
                        SystemClock.sleep(4000);
                        RuiKlasseProService.counter=0;
                    }
                } else {
                    RuiKlasseProService.counter=0;

                }
            }
            SystemClock.sleep(1000);
        }
    }
}
