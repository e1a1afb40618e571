/*
 * Polling step run on the UI thread for each FillInLoadTask tick: the question web view counts as
 * settled once its height is nonzero and equal to the height seen on the previous tick, kept in
 * task.lastHeight. On that tick it moves the audio controls below the content, loads the saved
 * answer page when the current question has a label, removes loading dialog 10006 and cancels
 * activity.lockTimer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * Runnable that waits for web view content height to stabilize, then adjusts
 * audio layout position and, if the current question already has an answer,
 * loads the user answer page.
 */
final class FillInLoadRunnable implements Runnable {
    FillInLoadRunnable(FillInLoadTask fillInLoadTask, String contentUrl) {
        super();
        task = fillInLoadTask;
        this.contentUrl = contentUrl;
    }

    final FillInLoadTask task;

    private final String contentUrl;

    public final void run() {
        if (task.activity.questionContentTextView != null) {
            final int webHeight = task.activity.questionContentTextView.getHeight();
            // With heights 0, 420, 420 across three ticks the third tick settles; the >0 test
            // stops an unmeasured view from matching the initial lastHeight of 0.
            if (webHeight > 0 && task.lastHeight == webHeight) {
                if (task.activity.audioLayout.getHeight() > 0
                    && task.activity.audioLayout.getVisibility() == View.VISIBLE) {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        task.activity.audioLayout.getWidth(), task.activity.audioLayout
                        .getHeight());

                    // A 420 px tall web view puts the audio layout at a top margin of 430.
                    params.topMargin = webHeight + 10;
                    params.leftMargin = 80;
                    params.rightMargin = 50;

                    task.activity.audioLayout.setLayoutParams(params);
                }

                if (task.activity.questionList.get(task.activity.currentIndex).label != null
                    && task.activity.questionList.get(task.activity.currentIndex).label.length() > 0) {
                    AppLogger.logDebug(ChallengeStudentActivity.TAG,
                        "FILL_IN_QUESTION get useranswer from list = "
                        + task.activity.questionList.get(task.activity.currentIndex).label);
                    // A URL ending in content.html becomes one ending in userAnswer.html.
                    task.activity.questionContentTextView.loadUrl(contentUrl.replace("content.html",
                        "userAnswer.html"));
                }

                if (task.activity.isAlive()) {
                    try {
                        task.activity.removeDialog(10006);
                    } catch (Exception e) {

                    }
                }
                task.activity.lockTimer.cancel();

            }
            task.lastHeight = webHeight;
        }
    }
}
