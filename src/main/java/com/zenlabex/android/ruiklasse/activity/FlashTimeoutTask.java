/*
 * Timer task run by FlashStartupThread when the update check takes over 1.5 s: it reports the
 * timeout to the activity and starts the login check.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class FlashTimeoutTask extends TimerTask {

    final FlashStartupThread owner;

    FlashTimeoutTask(final FlashStartupThread flashstartupthread) {
        super();
        owner = flashstartupthread;
    }

    @Override
    public final void run() {
        owner.activity.onUpdateCheckTimeout();
        new FlashLoginCheckThread(owner.activity, (byte) 0).start();
    }
}
