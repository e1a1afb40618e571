package com.zenlabex.android.ruiklasse.activity;

/**
 * Runs saveAnswers for the activity of the listener that started the save thread.
 */
final class AnswerSaveRunnable implements Runnable {

    final AnswerSaveThread saveThread;

    AnswerSaveRunnable(AnswerSaveThread th) {
        this.saveThread = th;
    }

    @Override
    public final void run() {
        ExamActivity.saveAnswers(saveThread.listener.activity);
    }
}
