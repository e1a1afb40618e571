package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * Handler for the reset button
 */
final class ResetAnswersListener implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    ResetAnswersListener(ExamActivity a) {
        activity=a;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Clears only when the drawing palette has content, then redraws it.
        if (activity.imageAnswerView != null && activity.imageAnswerView.isDrawn()) {
            activity.imageAnswerView.clearPalette();

            activity.imageAnswerView.invalidate();
        }
        // The counter is refreshed even when nothing was cleared.
        if (null != activity.questionList) {
            activity.progressText.setText(String.valueOf(activity.countAnswered()) + "/" + String.valueOf(activity.questionList.size()));
        }
    }
}
