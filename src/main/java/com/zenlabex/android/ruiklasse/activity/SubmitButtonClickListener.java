/*
 * Submit handler: a fill-in question asks its web page for the answer by running getQuestionAnswer
 * with the current index, so question 2 loads "javascript:getQuestionAnswer(2)"; any other type is
 * submitted directly through submitCurrentAnswer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SubmitButtonClickListener implements View.OnClickListener {
    SubmitButtonClickListener(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(View view) {
        // type 3 is a fill-in question; its answer is read from the web page
        if (activity.questionList.get(activity.currentIndex).type == 3) {
            // Without the web view, a fill-in click does nothing.
            if (activity.questionContentTextView != null) {
                AppLogger.logDebug(ChallengeStudentActivity.TAG,
                    "FILL_IN_QUESTION hw_SubmitButton click currentQuestionNum "
                    + activity.currentIndex);
                activity.questionContentTextView.loadUrl((new StringBuilder("javascript:getQuestionAnswer("))
                    .append(activity.currentIndex).append(")").toString());
            }
        } else {
            ChallengeStudentActivity.submitCurrentAnswer(activity);
        }
    }
}
