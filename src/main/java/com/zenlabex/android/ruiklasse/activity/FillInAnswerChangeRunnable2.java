/*
 * Refreshes the answered/total counter and the question state of the face's ExamActivity, passing
 * the full question count to updateProgressText.
 */
package com.zenlabex.android.ruiklasse.activity;

final class FillInAnswerChangeRunnable2 implements Runnable {

    final ExamActivity$FillInQuestionAnswerChangeInterFace face;

    FillInAnswerChangeRunnable2(ExamActivity$FillInQuestionAnswerChangeInterFace face) {
        this.face=face;
    }

    @Override
    public final void run() {
        ExamActivity.updateProgressText(face.examActivity, face.examActivity.questionList.size());
        face.examActivity.refreshQuestionState();

    }
}
