/*
 * Android service that replays a recorded lesson. onStartCommand reads the lesson id, name,
 * action-flow string and audio file name from the start Intent, sorts the actions by timeOffset
 * and drops repeated entries, then plays the matching mp3 and runs a LessonReplayTask every 500
 * ms. The task and the DatagramCmdExecutor both receive this service, so they can use its
 * package-private replay fields. stopReplay and onDestroy clear the global sync and replay-mode
 * flags and release the timer, task and player, and stopReplay also posts message 1999 to the
 * current activity and stops the service.
 */
package com.zenlabex.android.ruiklasse.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ActionItem;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LessonReplayService extends Service {

    /**
     * Created once in onCreate, which runs before any onBind, so bound clients never receive null.
     */
    private LessonReplayBinder binder;

    // 课程回放信息
    LessonReplayInfo replayInfo;
    /**
     * Rebuilt on every start command with this service as its owner.
     */
    DatagramCmdExecutor replayState;
    // 回放定时器
    Timer replayTimer;
    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are created anew on each
     * start and set to null on stop.
     */
    TimerTask replayTask;

    // 回放音轨
    MediaPlayer mediaPlayer = null;
    // 当前步骤号
    int currentStep = 0;
    /**
     * currentStep and stepCount are reset to 0 on every start, before the timer begins running the
     * task.
     */
    int stepCount = 0;
    // 音轨播放时间
    int playPosition = 0;
    // 是否停止
    boolean isStopped = false;
    // 是否正在回放
    boolean isReplaying = false;

    /** 停止回放 */
    public final void stopReplay() {
        TeachingActivity.isStudentSync = false;
        RuiKlasseApplication.lessonReplayMode = false;
        // Reset here and again on start, so the next replay begins from position 0.
        playPosition = 0;

        // Cancelling the timer before releasing the player stops any further scheduled runs from
        // reaching a released player, although a run already in progress is not interrupted by
        // Timer.cancel.
        if (replayTimer != null) {
            replayTimer.cancel();
            replayTimer = null;
        }
        if (replayTask != null) {
            replayTask.cancel();
            replayTask = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // 1999: 回放结束消息
        RuiKlasseApplication.getCurrentActivity().getHandler().obtainMessage(1999)
                .sendToTarget();
        // After stopSelf, onDestroy runs once no client is bound, and its cleanup finds the timer,
        // task and player already null, so only the flags are cleared again.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logDebug("LessonReplayService", "LessonReplayService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        AppLogger.logDebug("LessonReplayService", "LessonReplayService onCreate");
        super.onCreate();
        binder = new LessonReplayBinder(this);
    }

    @Override
    public void onDestroy() {
        AppLogger.logDebug("LessonReplayService", "LessonReplayService onDestroy");
        super.onDestroy();
        // This clears the same flags, cancels the timer and releases the player.
        TeachingActivity.isStudentSync = false;
        RuiKlasseApplication.lessonReplayMode = false;

        if (replayTimer != null) {
            replayTimer.cancel();
            replayTimer = null;
        }
        if (replayTask != null) {
            replayTask.cancel();
            replayTask = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        AppLogger.logDebug("LessonReplayService", "LessonReplayService onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logDebug("LessonReplayService", "LessonReplayService onStartCommand");

        // The intent is null when the system restarts the service after killing it, and in that
        // case all replay setup is skipped.
        if (intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each start replaces the previous replay info, and description holds the audio
                // file base name that is used to build the mp3 path below.
                replayInfo = new LessonReplayInfo();

                replayInfo.lessonCode = bundle.getString("lessonId");
                replayInfo.lessonTitle = bundle.getString("lessonName");
                replayInfo.actionFlowStr = bundle.getString("actionFlowStr");
                replayInfo.description = bundle.getString("audioFileName");

                // Resets the static command sequence counter that DatagramCmdExecutor holds, so a
                // new replay starts numbering from 0.
                DatagramCmdExecutor.cmdSequenceNum = 0;
                if (replayInfo.actionFlowStr != null && replayInfo.actionFlowStr.length() > 0) {
                    // 生成动作流列表
                    replayInfo.generateActionFlowList();
                    // 按时间戳排序
                    LessonReplayInfo info = replayInfo;
                    AppLogger.logDebug("LessonReplayInfo", "sortActionFlowList");
                    if (info.actionFlowList != null && info.actionFlowList.size() > 0) {
                        AppLogger.logDebug("LessonReplayInfo", "sortActionFlowList sort");
                        // 冒泡排序，时间戳升序
                        for (int end = info.actionFlowList.size() - 1; end > 0; end--) {
                            // The bubble sort swaps only on a strictly smaller offset, so items
                            // with equal offsets keep their order, e.g. offsets 300,100,100 become
                            // 100,300,100 and then 100,100,300 in the first pass.
                            for (int index = 0; index < end; index++) {
                                if (((ActionItem) info.actionFlowList.get(index + 1)).timeOffset
                                        < ((ActionItem) info.actionFlowList.get(index)).timeOffset) {
                                    ActionItem temp = (ActionItem) info.actionFlowList.get(index);
                                    info.actionFlowList.set(index, (ActionItem) info.actionFlowList.get(index + 1));
                                    info.actionFlowList.set(index + 1, temp);
                                }
                            }
                        }
                        AppLogger.logDebug("LessonReplayInfo",
                                "sortActionFlowList delete duplicate item");
                        // 去掉与上一项时间戳和动作都相同的重复项
                        List<ActionItem> newActionFlowList = new ArrayList<>();
                        for (int index = 0; index < info.actionFlowList.size(); index++) {
                            // Each item is compared only with the last kept item, so repeats are
                            // removed only when they are adjacent after sorting, e.g.
                            // (100,A),(100,A),(100,B),(100,A) keeps A, B, A.
                            if (newActionFlowList.size() > 0) {
                                if (((ActionItem) info.actionFlowList.get(index)).timeOffset
                                        == newActionFlowList.get(newActionFlowList.size() - 1).timeOffset
                                        && ((ActionItem) info.actionFlowList.get(index)).payload
                                        .equals(newActionFlowList.get(newActionFlowList.size() - 1).payload)) {
                                    continue;
                                }
                                newActionFlowList.add((ActionItem) info.actionFlowList.get(index));
                            } else {
                                newActionFlowList.add((ActionItem) info.actionFlowList.get(index));
                            }
                            long currentTime = ((ActionItem) info.actionFlowList.get(index)).timeOffset;
                            long lastTime = ((ActionItem) info.actionFlowList.get(index)).timeOffset;
                        }
                        AppLogger.logDebug("LessonReplayInfo",
                                "sortActionFlowList delete duplicate item actionFlowList size "
                                        + info.actionFlowList.size()
                                        + " newActionFlowList size " + newActionFlowList.size());
                        info.actionFlowList = newActionFlowList;
                    }
                }
                // Replay counters are reset even when no action flow was given, and the audio
                // still plays in that case.
                isReplaying = false;
                currentStep = 0;
                stepCount = 0;

                replayState = new DatagramCmdExecutor(this);
                LocalDataManager.getInstance();
                String audioDir = String.valueOf(LocalDataManager.getLocalDataDir("resource",
                        new String[]{"replayaudio"}));
                // The file name is appended directly to the directory string with no separator
                // added, so a description "L1" yields the directory followed by "L1.mp3".
                String audioPath = new StringBuilder(audioDir).append(replayInfo.description)
                        .append(".mp3").toString();
                playPosition = 0;
                // 播放回放语音
                if (replayTimer != null) {
                    replayTimer.cancel();
                }
                if (replayTask != null) {
                    replayTask.cancel();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                replayTimer = new Timer();
                replayTask = new LessonReplayTask(this);
                try {
                    AppLogger.logDebug("LessonReplayService", " playLessonReplayAudio path = " + audioPath);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(audioPath);
                    if (mediaPlayer != null) {
                        try {
                            // prepare is synchronous, so the file is loaded before start is
                            // called. A prepare failure is only printed, and start is still
                            // attempted afterwards.
                            mediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.start();

                        // The task runs at once and then every 500 ms on the Timer's own
                        // background thread, not on the main thread.
                        replayTimer.schedule(replayTask, 0L, 500L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The default Service return value decides how the system restarts the service, and the
        // null-intent check above covers such restarts.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.logDebug("LessonReplayService", "LessonReplayService onUnbind");
        return super.onUnbind(intent);
    }
}
