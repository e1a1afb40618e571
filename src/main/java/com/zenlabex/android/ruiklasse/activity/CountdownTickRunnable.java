package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * Runnable posted to UI thread on each countdown tick. Updates the suspend button
 * text and handles countdown completion.
 */
final class CountdownTickRunnable implements Runnable {
    final CountdownTask2 task;

    CountdownTickRunnable(CountdownTask2 countdownTask) {
        task = countdownTask;
    }

    public final void run() {
        task.activity.suspendButton.setText(task.secondsLeft + "\u79d2");
        // With frozenTime 3 the button shows 3, 2, 1, 0. At 0 the freeze timer is cancelled and submit
        // replaces suspend. The decrement below still runs, leaving -1.
        if (task.secondsLeft <= 0) {
            task.activity.freezeTimer.cancel();
            ChallengeStudentActivity.unlockCurrentQuestion(task.activity);
            task.activity.suspendButton.setVisibility(View.GONE);
            task.activity.submitButton.setVisibility(View.VISIBLE);
        }
        task.secondsLeft--;
    }
}
