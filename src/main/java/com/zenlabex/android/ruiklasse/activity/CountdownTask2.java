package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * TimerTask that runs the submit button countdown (frozen time) before the answer
 * can be submitted.
 */
final class CountdownTask2 extends TimerTask {
    CountdownTask2(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;

        // Starts from frozenTime. The runnable shows the current value, then decrements once per
        // tick.
        secondsLeft = activity.frozenTime;
    }

    final ChallengeStudentActivity activity;
    int secondsLeft;

    public final void run() {
        activity.handler.post(new CountdownTickRunnable(this));
    }
}
