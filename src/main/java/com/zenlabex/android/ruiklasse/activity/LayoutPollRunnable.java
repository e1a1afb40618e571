/*
 * UI-thread step for each LayoutPollTask2 tick, keeping the previous web view height in
 * task.lastHeight. Once the height is nonzero and unchanged between two ticks, it places a visible
 * audio layout 10 px below the content, removes loading dialog 10006 if the activity is alive, and
 * cancels activity.lockTimer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * Runnable that checks if content height has stopped changing on web view, then
 * adjusts layout to fit content height.
 */
final class LayoutPollRunnable implements Runnable {
    final LayoutPollTask2 task;

    LayoutPollRunnable(LayoutPollTask2 pollTask) {
        task = pollTask;
    }

    public final void run() {

        if (task.activity.questionContentTextView != null) {
            final int webHeight = task.activity.questionContentTextView.getHeight();
            if (webHeight > 0 && task.lastHeight == webHeight) {
                if (task.activity.audioLayout.getHeight() > 0
                    && task.activity.audioLayout.getVisibility() == View.VISIBLE) {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        task.activity.audioLayout.getWidth(), task.activity.audioLayout
                        .getHeight());
                    params.topMargin = webHeight + 10;
                    params.leftMargin = 80;
                    params.rightMargin = 50;

                    task.activity.audioLayout.setLayoutParams(params);
                }
                if (task.activity.isAlive()) {
                    // Failures from removeDialog are swallowed so the timer below is still
                    // cancelled.
                    try {
                        task.activity.removeDialog(10006);
                    } catch (Exception e) {

                    }
                }
                task.activity.lockTimer.cancel();

            }
            // Stored even on the settling tick, so the next check compares against the current
            // height.
            task.lastHeight = webHeight;
        }
    }
}
