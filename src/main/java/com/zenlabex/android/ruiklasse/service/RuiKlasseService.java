package com.zenlabex.android.ruiklasse.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂后台服务：启动与交互服务器通信的各个工作线程
 * (TCP 54336 命令接收, UDP 54322 命令接收, 心跳, 屏幕压缩发送), 并监听网络变化。
 */
public class RuiKlasseService extends Service {

    static String logTag = "RuiKlasseService";

    /**
     * the running workers; NetworkStateReceiver tells each of them when the network goes or comes
     */
    public static List tasks = new ArrayList();

    private NetworkStateReceiver networkStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.logDebug(logTag, "RuiKlasseService onCreate");
        super.onCreate();
        networkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logDebug(logTag, "RuiKlasseService onStartCommand");
        // The service is started at the splash screen and again after login; the workers need the
        // logged-in user, so they start once a session exists and only once.
        synchronized (tasks) {
            if (RuiKlasseApplication.session != null && tasks.size() == 0) {
                startTasks();
            }
        }
        return START_STICKY;
    }

    private void startTasks() {
        AppLogger.logInfo(logTag, "start tasks, role is " + RuiKlasseApplication.session.role);
        // 接收服务器的TCP消息 (54336)
        SocketCommandExecutor socketCommandExecutor = new SocketCommandExecutor();
        tasks.add(socketCommandExecutor);
        socketCommandExecutor.start();

        // 心跳 (15 s)
        HeartBeatService heartBeatService = new HeartBeatService();
        tasks.add(heartBeatService);
        heartBeatService.start();

        // 学生端接收服务器的UDP命令 (54322)
        if (RuiKlasseApplication.session.role != 2) {
            DatagramCmdExecutor datagramCmdExecutor = new DatagramCmdExecutor(this);
            tasks.add(datagramCmdExecutor);
            datagramCmdExecutor.start();
        }

        // 屏幕截图发送与压缩
        ScreenShotSendThread screenShotSendThread = new ScreenShotSendThread();
        tasks.add(screenShotSendThread);
        screenShotSendThread.start();
        CompressThread compressThread = new CompressThread();
        tasks.add(compressThread);
        compressThread.start();
    }

    /**
     * Stops every worker and forgets them, so the next start of the service starts new ones.
     */
    public static void stopTasks() {
        AppLogger.logInfo(logTag, "stopTasks");
        ScreenStream.stop();
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                ((HeartBeat) tasks.get(i)).stop();
            }
            tasks.clear();
        }
    }

    /**
     * Shuts every worker down on exit.
     */
    public static void shutdown() {
        AppLogger.logInfo(logTag, "shutdown");
        ScreenStream.stop();
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                ((HeartBeat) tasks.get(i)).destroy();
            }
            tasks.clear();
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.logDebug(logTag, "RuiKlasseService onDestroy");
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        stopTasks();
        super.onDestroy();
    }
}
