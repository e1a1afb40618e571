package com.zenlabex.android.ruiklasse.activity;

/**
 * Started by a single-choice click on the paper: hands AnswerSaveRunnable to the paper's handler,
 * so the click returns at once and the follow-up runs on the UI thread.
 */
final class AnswerSaveThread extends Thread {

    final ExamOptionClickListener listener;

    AnswerSaveThread(ExamOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.messageHandler.post(new AnswerSaveRunnable(this));
    }
}
