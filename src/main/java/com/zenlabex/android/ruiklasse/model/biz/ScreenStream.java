package com.zenlabex.android.ruiklasse.model.biz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.service.CompressThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 屏幕流：截取当前界面，交给 CompressThread 压缩，再由 ScreenShotSendThread 发送给服务器。
 * While streaming, a frame is taken every 500 ms as long as something happens on the screen;
 * cycleFrames counts the quiet ticks (every incoming event sets it back to 0) and after 10 quiet
 * ticks only every 10th tick is captured. Identical frames are dropped by CompressHandler.
 */
public final class ScreenStream {

    static String logTag = "ScreenStream";
    /** quiet ticks since the last event */
    public static int cycleFrames = 0;
    /** frames handed to the compressor and not sent yet (guarded by RuiKlasseApplication.frameQueueLock) */
    public static int sendQueueLen = 0;
    /** frames captured (guarded by RuiKlasseApplication.frameQueueLock) */
    public static int frameCount = 0;
    private static Timer captureTimer = null;

    /**
     * 翻页等操作之后立即截屏（仅在推送屏幕时）
     */
    public static void requestCapture() {
        cycleFrames = 0;
        if (captureTimer != null) {
            captureScreen();
        }
    }

    /**
     * 截取当前界面一次
     */
    public static void captureScreen() {
        BaseActivity activity = RuiKlasseApplication.getCurrentActivity();
        if (activity == null || CompressThread.handler == null) {
            AppLogger.logWarn(logTag, "no activity or compress thread, capture skipped");
            return;
        }
        synchronized (RuiKlasseApplication.frameQueueLock) {
            // a frame still waiting is replaced by the next one instead of queueing more
            if (sendQueueLen > 1) {
                return;
            }
        }
        activity.runOnUiThread(new CaptureRunnable(activity));
    }

    /**
     * 开始推送屏幕
     */
    public static synchronized void start() {
        if (captureTimer != null) {
            return;
        }
        AppLogger.logInfo(logTag, "start screen stream");
        cycleFrames = 0;
        captureTimer = new Timer("ScreenStreamTimer");
        captureTimer.schedule(new CaptureTask(), 0L, 500L);
    }

    /**
     * 停止推送屏幕
     */
    public static synchronized void stop() {
        AppLogger.logInfo(logTag, "stop screen stream");
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
        }
    }

    static final class CaptureTask extends TimerTask {
        @Override
        public final void run() {
            if (cycleFrames < 10 || cycleFrames % 10 == 0) {
                captureScreen();
            }
            cycleFrames++;
        }
    }

    static final class CaptureRunnable implements Runnable {
        final BaseActivity activity;

        CaptureRunnable(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            View view = activity.getWindow().getDecorView();
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            synchronized (RuiKlasseApplication.frameQueueLock) {
                sendQueueLen++;
                frameCount++;
            }
            CompressThread.handler.obtainMessage(1, bitmap).sendToTarget();
        }
    }
}
