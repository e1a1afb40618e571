package com.zenlabex.android.ruiklasse.activity;

/**
 * Started by an option click in the challenge: hands OptionRefreshRunnable to the challenge's
 * handler, which recounts the answered questions on the UI thread.
 */
final class OptionRefreshThread extends Thread {

    final OptionClickListener2 listener;

    OptionRefreshThread(OptionClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.handler.post(new OptionRefreshRunnable(this));
    }
}
