package com.zenlabex.android.ruiklasse.activity;

/**
 * Runs jumpToNextAfterAnswer (move on to the next unanswered question) for the activity of the listener that started the save thread.
 */
final class AnswerSaveRunnable implements Runnable {

    final AnswerSaveThread saveThread;

    AnswerSaveRunnable(AnswerSaveThread th) {
        this.saveThread = th;
    }

    @Override
    public final void run() {
        ExamActivity.jumpToNextAfterAnswer(saveThread.listener.activity);
    }
}
