/*
 * Re-enables a view when run. ResourceBroadcastClickListener passes it to postDelayed, so run
 * executes on the view's UI thread and is never started as a separate thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 广播按钮控制线程
 *
 */
final class BroadcastEnableThread extends Thread {

    final ResourceBroadcastClickListener broadcastListener;
    private final View view;

    BroadcastEnableThread(ResourceBroadcastClickListener broadcastListener, View view) {
        this.broadcastListener = broadcastListener;
        this.view = view;
    }

    public final void run() {
        view.setEnabled(true);
    }
}
