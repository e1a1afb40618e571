package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class ChallengeTimerTask extends TimerTask {
    final ChallengeStudentActivity activity;
    int lastHeight = 0;

    ChallengeTimerTask(ChallengeStudentActivity challengeStudentActivity) {
        super();
        this.activity = challengeStudentActivity;
    }

    @Override
    public final void run() {
        // Each tick only posts LayoutSettleRunnable to the activity handler. lastHeight is not changed
        // here.
        this.activity.handler.post(new LayoutSettleRunnable(this));
    }
}
