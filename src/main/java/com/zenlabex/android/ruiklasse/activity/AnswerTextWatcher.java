/*
 * Mirrors every edit of the answer field into the current question. On each text change, the whole
 * text becomes that question's label and the question is marked locked. It also records the text
 * length before and after each change in two fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class AnswerTextWatcher implements TextWatcher {
    int beforeLength;
    int afterLength;
    final WrongQuestionActivity activity;

    AnswerTextWatcher(final WrongQuestionActivity activity){
        super();
        this.activity = activity;
        this.beforeLength = 0;
        this.afterLength = 0;
    }

    @Override
    public final void afterTextChanged(final Editable s) {

    }

    @Override
    public final void beforeTextChanged(final CharSequence s,
            final int start,
            final int count,
            final int after) {
        this.beforeLength = s.length();

    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
        // currentIndex is read on every keystroke, so it must point into questions before the
        // field can change.
        activity.questions.get(
                activity.currentIndex).label = s.toString();
        activity.questions.get(
                activity.currentIndex).isLocked = true;
        this.afterLength =  s.length();

    }
}
