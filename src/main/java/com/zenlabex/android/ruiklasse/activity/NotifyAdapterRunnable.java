/*
 * Tells NewMainActivity's lessonAdapter that its data changed. RefreshTimerTask posts it to the
 * handler, so the call runs on that handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class NotifyAdapterRunnable implements Runnable {
    final RefreshTimerTask task;

    NotifyAdapterRunnable(RefreshTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.lessonAdapter.notifyDataSetChanged();
    }
}
