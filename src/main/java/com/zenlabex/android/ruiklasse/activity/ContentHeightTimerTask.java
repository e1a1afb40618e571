package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * Timer tick that posts a content height check through messageHandler. lastHeight lives here so it
 * survives between ticks.
 */
final class ContentHeightTimerTask extends TimerTask {

    ExamActivity activity;

    int lastHeight = 0;

    ContentHeightTimerTask(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageHandler.post(new ContentHeightRunnable(this));

    }
}
