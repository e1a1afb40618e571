/*
 * Timer task that posts a LayoutHeightChecker to the activity's handler on each run, so the view
 * checks happen on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
    /**
     * Holds the last height seen. It starts at 0, so the first poll cannot match.
     */
    int lastHeight = 0;
    final ExamTeacherActivity activity;

    PollTimerTask(ExamTeacherActivity activity2) {
        super();
        this.activity = activity2;
    }

    @Override
    public final void run() {
        activity.handler.post(new LayoutHeightChecker(this));
    }
}
