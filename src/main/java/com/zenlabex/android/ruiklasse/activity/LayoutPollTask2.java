package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * TimerTask that posts a web view height check to the UI thread.
 */
final class LayoutPollTask2 extends TimerTask {
    final ChallengeStudentActivity activity;

    LayoutPollTask2(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The last web view height seen, read and updated by LayoutPollRunnable on the UI thread.
     */
    int lastHeight = 0;

    /**
     * The height check touches views, so it is posted to the handler instead of running on the
     * timer thread.
     */
    public final void run() {
        activity.handler.post(new LayoutPollRunnable(this));
    }
}
