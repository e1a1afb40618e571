/*
 * Timeout check run 20 seconds after a homework fetch starts: it sends message 500001 to the
 * activity's handler only when loading is still true and retryCount is above zero, and otherwise
 * does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import java.util.TimerTask;

final class HomeworkTimeoutTask extends TimerTask {
    final HomeworkFetchThread thread;

    // 超时后仍未获取到作业问题时，通知获取失败
    HomeworkTimeoutTask(HomeworkFetchThread homeworkFetchThread) {
        thread = homeworkFetchThread;
    }

    @Override
    public final void run() {
        if (thread.activity.loading && thread.activity.retryCount > 0) {
            Message.obtain(thread.activity.handler,
                    500001, null)
                    .sendToTarget();
        }
    }
}
