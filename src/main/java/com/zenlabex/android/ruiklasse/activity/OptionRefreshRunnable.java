package com.zenlabex.android.ruiklasse.activity;

final class OptionRefreshRunnable implements Runnable {
    final OptionRefreshThread parent;

    OptionRefreshRunnable(OptionRefreshThread optionRefreshThread) {
        this.parent = optionRefreshThread;
    }

    @Override
    public final void run() {
        // Reaches the activity through the OptionRefreshThread's listener and recounts the answered
        // questions.
        ChallengeStudentActivity.refreshAnsweredCount(this.parent.listener.activity);
    }
}
