/*
 * Posted by DelayedRefreshThread, it scrolls horizontalList on the handler's thread. It uses
 * currentIndex as it stands when the runnable runs.
 */
package com.zenlabex.android.ruiklasse.activity;

final class RefreshRunnable implements Runnable {
    final DelayedRefreshThread thread;

    RefreshRunnable(DelayedRefreshThread delayedRefreshThread) {
        this.thread = delayedRefreshThread;
    }

    @Override
    public final void run() {
        thread.listener.activity.horizontalList.scrollToPosition(thread.listener.activity.currentIndex);
    }
}
