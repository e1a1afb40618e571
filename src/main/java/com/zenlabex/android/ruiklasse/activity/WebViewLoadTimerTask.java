/*
 * Timer tick that posts a WebViewLoadRunnable for position. lastHeight sits on the task so
 * consecutive ticks can compare heights.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class WebViewLoadTimerTask extends TimerTask {

    private final int position;

    ExamActivity activity;

    int lastHeight = 0;

    WebViewLoadTimerTask(ExamActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        activity.messageHandler.post(new WebViewLoadRunnable(this, position));
    }
}
