/*
 * Posted once the submit queue is empty; if the activity is alive it replaces the question list
 * with the summary view, hides submit and suspend, shows the total-info area with
 * finishAllDrawable, clears the list selection, removes loading dialog 10006 and cancels the Timer
 * it was given. When the activity is not alive nothing changes and the timer is left running.
 */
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

    public final void run() {
        if (task.activity.isAlive()) {
            task.activity.examFootBar.setVisibility(View.GONE);
            task.activity.questionListTitleBar.setVisibility(View.GONE);
            task.activity.questionListContentLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the buttons' layout space, unlike GONE.
            task.activity.submitButton.setVisibility(View.INVISIBLE);
            task.activity.suspendButton.setVisibility(View.INVISIBLE);
            task.activity.summaryInfoLayout.setVisibility(View.VISIBLE);
            // 0xff0000 has a zero alpha byte, so the colour is transparent.
            task.activity.questionListLeftLayout.setBackgroundColor(0xff0000);
            task.activity.totalInfoLayout.setVisibility(View.VISIBLE);
            task.activity.totalInfoLayout
                .setBackgroundDrawable(task.activity.finishAllDrawable);

            task.activity.titleSplitLayout.setVisibility(View.GONE);
            if (task.activity.questionListAdapter != null) {
                task.activity.questionListAdapter.setSelectedPosition(-1);
            }

            if (task.activity.isAlive()) {
                try {
                    task.activity.removeDialog(10006);
                } catch (Exception e) {

                }
            }

            timer.cancel();
        }
    }
}
