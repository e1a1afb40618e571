/*
 * Posted to the activity's handler by FillInInvalidateThread; redraws the content web view of the
 * activity reached through the thread's callback object and does nothing when that view is null.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class FillInInvalidateRunnable implements Runnable {
    final FillInInvalidateThread thread;

    // 更新视图
    FillInInvalidateRunnable(FillInInvalidateThread inInvalidateThread) {
        thread = inInvalidateThread;
    }

    @Override
    public final void run() {
        if (thread.fillInQuestionInterFace.activity.contentWebView != null) {
            thread.fillInQuestionInterFace.activity.contentWebView.invalidate();
            AppLogger.logDebug(TreasureStudentActivity.TAG,
                    "FILL_IN_QUESTION invalidate finish");
        }
    }
}
