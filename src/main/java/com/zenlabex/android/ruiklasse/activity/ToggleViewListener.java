/*
 * Toggles the display of student answers for the current question, acting only while
 * questionContentDisplayLayout is visible.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;


final class ToggleViewListener implements View.OnClickListener {
    final ExamTeacherActivity activity;

    ToggleViewListener(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.questionContentDisplayLayout.getVisibility() == View.VISIBLE) {
            // If answers are shown, the flag is cleared and the question is redrawn with the
            // show-answer icon. Otherwise studentAnswer and studentName are emptied before the
            // question is redrawn with the flag set.
            if (activity.showStudentAnswerFlag) {
                activity.showStudentAnswerFlag = false;
                activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
                activity.showAnswerButton.setBackgroundDrawable(activity.showAnswerDrawable);
                return;
            }
            activity.studentAnswer = "";
            activity.studentName = "";
            activity.showStudentAnswerFlag = true;
            activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
            activity.showAnswerButton.setBackgroundDrawable(activity.hideAnswerDrawable);
        }
    }
}
