/*
 * Background thread that waits 300 ms and then posts a RefreshRunnable to the activity's handler,
 * so the list scroll runs on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class DelayedRefreshThread extends Thread {
    final ExerciseSwipeListener listener;

    DelayedRefreshThread(ExerciseSwipeListener exerciseSwipeListener) {
        super();
        this.listener = exerciseSwipeListener;
    }

    @Override
    public final void run() {
        super.run();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged, and the refresh is still posted.
            e.printStackTrace();
        }
        listener.activity.handler.post(new RefreshRunnable(this));
    }
}
