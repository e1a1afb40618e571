/*
 * Runs an Android Looper on its own thread and publishes a CompressHandler in the static handler
 * field, so other code can post bitmaps for compression. start() launches the thread and polls
 * every 200 ms until run() has set handler, then zeroes the ScreenStream frame counters. stop()
 * quits the looper, which ends run(), and clears handler. restart() builds a new thread only after
 * the old one has run and ended.
 */
package com.zenlabex.android.ruiklasse.service;

import android.os.Handler;
import android.os.Looper;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

public final class CompressThread implements ServiceWorker {

    Thread thread;
    private Looper looper;
    String threadName;
    /**
     * These hold the MD5 hex of the latest and the previous compressed frame, written by
     * CompressHandler.
     */
    public static String currentHash = "";
    public static String previousHash = "";
    /**
     * The field is volatile so the polling loop in start() sees the value written on the looper
     * thread.
     */
    public static volatile Handler handler = null;

    public CompressThread() {
        threadName = "CompressThread";
    }

    @Override
    public final void start() {
        thread = new Thread(this);
        thread.setName("CompressThread");
        thread.start();
        // wait until the looper thread has created its handler
        for (; handler == null; ) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException interruptedexception) {
            }
        }

        ScreenStream.cycleFrames = 0;
        // sendQueueLen is written under the same frameQueueLock that CompressHandler uses.
        synchronized (RuiKlasseApplication.frameQueueLock) {
            ScreenStream.sendQueueLen = 0;
        }
    }

    @Override
    public final void stop() {
        if (looper != null) {
            looper.quit();
        }
        // a later start waits for the handler of the new looper
        handler = null;
    }

    @Override
    public final void restart() {
        // A thread in state NEW was never started and a live one is still looping; only a
        // terminated thread is replaced.
        if (thread != null && !thread.isAlive() && thread.getState() != java.lang.Thread.State.NEW) {
            thread = null;
            start();
        }
    }

    @Override
    public final void shutdown() {
        stop();
    }

    @Override
    public final void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new CompressHandler(this);
        AppLogger.logDebug(threadName, "Compress Thread started.");
        Looper.loop();
        AppLogger.logDebug(threadName, "Compress Thread stopped");
    }

}
