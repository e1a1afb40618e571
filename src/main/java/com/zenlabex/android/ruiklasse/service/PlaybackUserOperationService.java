package com.zenlabex.android.ruiklasse.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;

/**
 * 回放用户行为：读取所选的行为日志文件 (extra "fileName")，由 PlaybackLogThread 逐条广播。
 */
public class PlaybackUserOperationService extends Service {

    static String logTag = "PlaybackUserOperationService";
    /**
     * the log file under /mnt/sdcard/RuiKlasse/log/logAction/ to play back
     */
    String fileName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("fileName") != null) {
            fileName = intent.getStringExtra("fileName");
            AppLogger.logInfo(logTag, "playback user operation of " + fileName);
            // cleared by PlaybackLogThread when the file has been played back
            FilePaths.replayingActions = true;
            new PlaybackLogThread(this, (byte) 0).start();
        }
        return START_NOT_STICKY;
    }
}
