/*
 * Toggles the answer display for the current question, but only when the list holds a question at
 * currentIndex with non-empty content. It flips showAnswer, sets the submit button background to
 * the drawable for the opposite action, and redraws the question through showQuestion.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 答案表示时的处理
 *
 */
final class WrongQuestionToggleListener implements View.OnClickListener {

    final WrongQuestionActivity activity;

    WrongQuestionToggleListener(WrongQuestionActivity wrongQuestionActivity) {
        this.activity = wrongQuestionActivity;
    }

    @Override
    public final void onClick(View v) {

        // The size check guards get(currentIndex). Example: with 3 questions, index 3 is rejected
        // and nothing changes.
        if (activity.questions != null
                && activity.questions.size() > activity.currentIndex
                && activity.questions.get(activity.currentIndex).content
                        .length() > 0) {

            activity.showAnswer = !activity.showAnswer;

            if (activity.showAnswer) {
                // 显示答案的背景
                activity.submitButton
                        .setBackgroundDrawable(activity.hideAnswerDrawable);

            } else {
                // 隐藏答案的背景
                activity.submitButton
                        .setBackgroundDrawable(activity.showAnswerDrawable);

            }

            // 更新布局
            activity.showQuestion(activity.questions.get(activity.currentIndex),
                    activity.currentIndex);

        }

    }
}
