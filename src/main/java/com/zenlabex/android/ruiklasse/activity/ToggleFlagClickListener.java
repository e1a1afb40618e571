/*
 * Toggles whether the current question is drawn with its answer. The toggle only works while the
 * question list is visible. Each branch flips showAnswerMode, redraws the current question through
 * TreasureTeacherActivity.showQuestionItem, and swaps the answer button's drawable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ToggleFlagClickListener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    ToggleFlagClickListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.questionListLayout.getVisibility() == View.VISIBLE) {// 只有在题目列表可见的时候，才能切换答案
            // The flag is changed before showQuestionItem is called, so the redraw uses the new
            // mode.
            if (activity.showAnswerMode) {
                activity.showAnswerMode = false;
                // The redraw uses questionList at currentIndex, so both must refer to a valid
                // question whenever the list layout is visible.
                TreasureTeacherActivity.showQuestionItem(activity,
                        activity.questionList.get(activity.currentIndex),
                        activity.currentIndex);

                activity.showAnswerButton
                        .setBackgroundDrawable(activity.showAnswerDrawable);

            } else {
                // Turning answers on first clears studentAnswer and studentName to empty strings,
                // so the redraw starts without a previous student's answer.
                activity.studentAnswer = "";
                activity.studentName = "";
                activity.showAnswerMode = true;
                TreasureTeacherActivity.showQuestionItem(activity,
                        activity.questionList.get(activity.currentIndex),
                        activity.currentIndex);
                activity.showAnswerButton
                        .setBackgroundDrawable(activity.hideAnswerDrawable);
            }
        }
    }

}
