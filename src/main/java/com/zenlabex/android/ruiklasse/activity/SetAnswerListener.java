/*
 * Click handler that sets the current question's label to this listener's fixed answer, replacing
 * any earlier one, then invalidates the clicked view so it redraws.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class SetAnswerListener implements View.OnClickListener {
    final WrongQuestionActivity activity;
    private final String answer;

    SetAnswerListener(final WrongQuestionActivity activity, final String answer) {
        super();
        this.activity = activity;
        this.answer = answer;
    }

    @Override
    public final void onClick(final View view) {
        activity.questions.get(activity.currentIndex).label = answer;
        view.invalidate();
    }
}
