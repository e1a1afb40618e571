/*
 * Runnable that, when run, checks the current answer on the callback object's activity and then
 * invalidates its fill-in view, in that order.
 */
package com.zenlabex.android.ruiklasse.activity;

final class FillInAnswerChangeRunnable implements Runnable {
    final TreasureStudentActivity$FillInQuestionAnswerChangeInterFace fillInQuestionInterFace;

    FillInAnswerChangeRunnable(TreasureStudentActivity$FillInQuestionAnswerChangeInterFace fillInQuestionAnswerChangeInterFace) {
        fillInQuestionInterFace = fillInQuestionAnswerChangeInterFace;
    }

    @Override
    public final void run() {
        TreasureStudentActivity.checkCurrentAnswer(fillInQuestionInterFace.activity);
        TreasureStudentActivity.invalidateFillInView(fillInQuestionInterFace.activity);
    }
}
