/*
 * Background thread that waits one second and then posts a FillInInvalidateRunnable to the
 * activity's handler, so the redraw runs on the handler's thread after the delay. An interrupt
 * only cuts the wait short; the post still happens.
 */
package com.zenlabex.android.ruiklasse.activity;

final class FillInInvalidateThread extends Thread {
    final TreasureStudentActivity$FillInQuestionAnswerChangeInterFace fillInQuestionInterFace;

    // 填空问题答案变更线程
    FillInInvalidateThread(TreasureStudentActivity$FillInQuestionAnswerChangeInterFace fillInQuestionAnswerChangeInterFace) {
        fillInQuestionInterFace = fillInQuestionAnswerChangeInterFace;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        fillInQuestionInterFace.activity.handler.post(new FillInInvalidateRunnable(this));
    }
}
