package com.zenlabex.android.ruiklasse.activity;

final class OptionRefreshRunnable implements Runnable {
    final OptionRefreshThread parent;

    OptionRefreshRunnable(OptionRefreshThread optionRefreshThread) {
        this.parent = optionRefreshThread;
    }

    @Override
    public final void run() {
        // Reaches the activity through the OptionRefreshThread's listener and runs access$1500 on
        // it.
        ChallengeStudentActivity.access$1500(this.parent.listener.activity);
    }
}
