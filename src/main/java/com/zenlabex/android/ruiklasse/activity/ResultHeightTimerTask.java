package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * Timer tick that posts a result height check through messageHandler, keeping lastHeight here across
 * ticks.
 */
final class ResultHeightTimerTask extends TimerTask {

    ExamActivity activity;

    int lastHeight = 0;

    ResultHeightTimerTask(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageHandler.post(new ResultHeightRunnable(this));

    }
}
