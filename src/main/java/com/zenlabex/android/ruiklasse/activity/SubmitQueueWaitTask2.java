/*
 * Timer task that waits for activity.submitQueue to drain: each tick prints the queue size, and
 * once the queue is null or empty it posts SubmitQueueFinishRunnable with the same Timer so the
 * runnable can cancel it.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.Timer;
import java.util.TimerTask;

final class SubmitQueueWaitTask2 extends TimerTask {
    SubmitQueueWaitTask2(ChallengeStudentActivity activity, Timer timer) {
        super();
        this.activity = activity;
        this.timer = timer;
    }

    final ChallengeStudentActivity activity;

    private final Timer timer;

    public final void run() {
        if (activity.submitQueue == null || activity.submitQueue.size() == 0) {
            activity.handler.post(new SubmitQueueFinishRunnable(this, timer));
        } else {
            System.out.println((new StringBuilder("interactiveServerSubmitQueue size "))
                .append(activity.submitQueue.size()).toString());
        }
    }
}
