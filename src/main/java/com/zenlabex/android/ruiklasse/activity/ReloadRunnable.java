/*
 * Posted by ReloadListener; running it calls clearQuestionViews on the listener's activity.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ReloadRunnable implements Runnable {
    final ReloadListener listener;

    ReloadRunnable(final ReloadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.clearQuestionViews();
    }
}
