/*
 * Timer task that runs on the Timer's thread and posts NotifyAdapterRunnable to the activity's
 * handler, so the adapter is refreshed on the handler's thread instead.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final NewMainActivity owner;

    RefreshTimerTask(NewMainActivity activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        // 在主线程中更新列表
        owner.handler.post(new NotifyAdapterRunnable(this));
    }
}
