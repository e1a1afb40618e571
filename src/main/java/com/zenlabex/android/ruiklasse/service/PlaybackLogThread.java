/*
 * Replays a recorded action log: reads the file named by the service's fileName line by line and
 * broadcasts each line as the oneActionLog extra of one playbackAction intent. The wait between
 * broadcasts follows the timestamps in the fourth comma field, stretched by half, so screens
 * repeat the actions more slowly than they were recorded. FilePaths.replayingActions is cleared
 * once reading ends or throws.
 */
package com.zenlabex.android.ruiklasse.service;

import android.content.Intent;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 回放用户行为线程,读取行为日志文件
 *
 */
final class PlaybackLogThread extends Thread {

    final PlaybackUserOperationService service;

    private PlaybackLogThread(PlaybackUserOperationService playbackUserOperationService) {

        this.service = playbackUserOperationService;
    }

    /**
     * The byte parameter is ignored; it gives this package-visible constructor a signature
     * distinct from the private one it delegates to.
     */
    PlaybackLogThread(PlaybackUserOperationService playbackUserOperationService, byte unused) {
        this(playbackUserOperationService);
    }

    //回放日志文件
    @Override
    public void run() {
        super.run();
        // If the file does not exist, the thread ends without sending anything and without
        // clearing FilePaths.replayingActions.
        File file = new File("/mnt/sdcard/RuiKlasse/log/logAction/" + service.fileName);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        if (file.exists()) {
            long currentTime = 0;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                /***发送日志广播，进行各个页面动作重现***/
                Intent intent = new Intent("com.zenlabex.android.ruiklasse.log.playbackAction");

                String oneActionLog = "";

                while ((oneActionLog = bufferedReader.readLine()) != null) {
                    //每个消息的具体内容数组
                    String[] splitDetail = oneActionLog.split(",");
                    // Lines with fewer than four fields are skipped with no broadcast and leave
                    // the timing baseline unchanged.
                    if (splitDetail != null && splitDetail.length >= 4) {
                        try {
                            long logTime = Long.parseLong(splitDetail[3]);
                            // The first parsed timestamp only sets the baseline and is sent at
                            // once; a first timestamp of 0 leaves the baseline at 0, so the next
                            // line is also treated as the first.
                            if (currentTime == 0) {
                                //first record
                                currentTime = logTime;
                            } else {
                                // Waits 1.5 times the gap from the previous line, truncated by the
                                // cast, e.g. 1000 then 1333 waits 499 ms.
                                SystemClock.sleep((long) ((logTime - currentTime) * 1.5));
                                currentTime = logTime;
                            }

                            try {
                                // The same Intent is reused, so each putExtra replaces the
                                // previous line under the same key before the next broadcast.
                                intent.putExtra("oneActionLog", oneActionLog);
                                service.sendBroadcast(intent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.logInfo(PlaybackUserOperationService.logTag, "回放用户行为发生异常 ！！");
                e.printStackTrace();
            } finally {
                // Cleared whether the loop finished or threw, so the replaying state is released
                // even after a read error.
                FilePaths.replayingActions = false;
                // The BufferedReader is closed before the FileReader it wraps; each close failure
                // is only printed so the other close still runs.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
