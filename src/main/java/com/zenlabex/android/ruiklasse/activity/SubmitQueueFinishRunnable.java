package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.util.Timer;

final class SubmitQueueFinishRunnable implements Runnable {
    SubmitQueueFinishRunnable(SubmitQueueWaitTask2 submitQueueWaitTask2,
                              Timer timer) {
        super();
        this.task = submitQueueWaitTask2;
        this.timer = timer;
    }

    final SubmitQueueWaitTask2 task;

    private final Timer timer;

    /**
     * Switches the screen to the summary view once the submit queue has drained.
     */
    public final void run() {
        // If the activity is no longer alive, nothing here runs, including timer.cancel(), so the
        // wait task keeps posting.
        if (task.activity.isAlive()) {
            task.activity.infoPanel.setVisibility(View.GONE);
            task.activity.rankPanel.setVisibility(View.GONE);
            task.activity.resultPanel.setVisibility(View.GONE);
            task.activity.submitButton.setVisibility(View.INVISIBLE);
            task.activity.suspendButton.setVisibility(View.INVISIBLE);
            task.activity.summaryLayout.setVisibility(View.VISIBLE);
            // 0xff0000 has alpha 0, so this colour is fully transparent.
            task.activity.statusView.setBackgroundColor(0xff0000);
            task.activity.resultImageView.setVisibility(View.VISIBLE);
            task.activity.resultImageView
                .setBackgroundDrawable(task.activity.resultDrawable);

            task.activity.progressPanel.setVisibility(View.GONE);
            if (task.activity.questionListAdapter != null) {
                // An index of -1 clears the list selection.
                task.activity.questionListAdapter.setSelectedIndex(-1);
            }

            if (task.activity.isAlive()) {
                try {
                    task.activity.removeDialog(10006);
                } catch (Exception e) {

                }
            }

            // Stops the wait task, so the finish runs once on a live activity.
            timer.cancel();
        }
    }
}
