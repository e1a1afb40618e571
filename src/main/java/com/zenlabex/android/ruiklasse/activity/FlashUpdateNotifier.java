/*
 * Runnable posted to the activity's handler, so showUpdate receives the newer update record on the
 * main thread rather than on FlashStartupThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.model.entity.Record;

final class FlashUpdateNotifier implements Runnable {
    private final Record info;

    final FlashStartupThread owner;

    FlashUpdateNotifier(final FlashStartupThread flashstartupthread,
                        final Record record) {
        super();
        owner = flashstartupthread;
        info = record;
    }

    @Override
    public final void run() {
        owner.activity.showUpdate(info);
    }
}
