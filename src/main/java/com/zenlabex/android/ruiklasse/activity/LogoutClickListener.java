/*
 * Confirm handler for logging out. For role 2 it sends command 32 on a CommandThread. In all cases
 * it stops RuiKlasseService and RuiKlasseProService, releases Wi-Fi locks, starts
 * ServiceStarterTask, records a normal exit, opens LoginActivity, clears the error directory and
 * finishes the activity. It then waits for the threads it started before calling System.exit(0).
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.service.RuiKlasseProService;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;

import java.io.IOException;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final NewMainActivity activity;

    LogoutClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commandThread stays null for other roles, which is why the later join checks it first.
        CommandThread commandThread = null;
        if (RuiKlasseApplication.session.role == 2) {
            AppLogger.logInfo(NewMainActivity.TAG, "teacher Exit");

            // Command 32 is sent, on its own thread, only when session.role is 2.
            commandThread = new CommandThread(
                    (byte) 32, false);
            commandThread.start();
        }
        // 先停掉服务再退出
        activity.stopService(new Intent(activity, RuiKlasseService.class));
        RuiKlasseService.stopTasks();
        ((RuiKlasseApplication) activity.getApplication()).releaseWifiLocks();
        ServiceStarterTask logoutTask = new ServiceStarterTask(activity);
        logoutTask.start();
        LocalDataManager.getInstance().saveNormalExit(true);
        // 停止后台服务
        Intent intent = new Intent();
        intent.setClass(activity, RuiKlasseProService.class);
        activity.stopService(intent);
        // The static running flag is cleared right after the service is told to stop.
        RuiKlasseProService.running = false;

        Intent logoutIntent = new Intent(activity.context, LoginActivity.class);
        activity.startActivity(logoutIntent);
        // A failure to clear the error directory is only logged, and logout goes on.
        try {
            LocalDataManager.deleteDirContents("error");
        } catch (IOException e) {
            AppLogger.logError(NewMainActivity.TAG, "Logout delete erroruser failed", e);
            e.printStackTrace();
        }
        activity.finish();
        // The process ends once command 32 and the server logout started above are done.
        try {
            // join blocks this thread until each started thread ends, so System.exit does not cut
            // them off. An interrupt skips any remaining join, but exit still runs.
            if (commandThread != null) {
                commandThread.join();
            }
            logoutTask.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
