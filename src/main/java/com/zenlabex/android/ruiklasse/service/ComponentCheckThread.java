/*
 * Runs once on its own thread and brings the app to the front through the monitor's service, but
 * only when that service holds a launcher intent; the intent's component class and package names
 * are logged first.
 */
package com.zenlabex.android.ruiklasse.service;

import android.util.Log;

final class ComponentCheckThread extends Thread {
    final ClassStateMonitorThread monitor;
    ComponentCheckThread(ClassStateMonitorThread stateMonitorThread){
        this.monitor=stateMonitorThread;
    }

    @Override
    public void run() {
        if (monitor.service.launcherIntent!=null){
            Log.d("RuiKlasseProService","intent component className = "
                    + monitor.service.launcherIntent.getComponent().getClassName());
            Log.d("RuiKlasseProService","intent component getPackageName = "
                    + monitor.service.launcherIntent.getComponent().getPackageName());
            monitor.service.bringAppToFront();
        }
    }
}
