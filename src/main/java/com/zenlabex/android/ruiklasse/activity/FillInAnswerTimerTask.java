/*
 * Timer tick that posts a FillInAnswerRunnable carrying the answer URL. lastHeight is kept on the
 * task so one tick's height survives to the next.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class FillInAnswerTimerTask extends TimerTask {

    ExamActivity activity;

    private final String answer;

    int lastHeight = 0;

    FillInAnswerTimerTask(ExamActivity activity, final String answer) {
        this.activity = activity;
        this.answer = answer;
    }

    @Override
    public final void run() {
        activity.messageHandler.post(new FillInAnswerRunnable(this, answer));
    }
}
