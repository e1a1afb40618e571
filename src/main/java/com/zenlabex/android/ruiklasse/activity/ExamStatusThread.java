/*
 * Runs off the UI thread to format multiple-choice answers and load subjective results. When
 * retryCount is positive it then submits the answers and sends message 2 to messageHandler on
 * success or message 3 on failure.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

final class ExamStatusThread extends Thread {
    final ExamActivity activity;

    public ExamStatusThread(ExamActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        ExamActivity.formatMultiChoiceAnswers(activity);
        activity.loadSubjectiveResults();
        // With retryCount at 0 or below, nothing is submitted and no message is sent.
        if (activity.retryCount > 0) {
            if (activity.submitAnswers()) {
                Message.obtain(activity.messageHandler, 2).sendToTarget();
            } else {
                Message.obtain(activity.messageHandler, 3).sendToTarget();
            }
        }
    }
}
