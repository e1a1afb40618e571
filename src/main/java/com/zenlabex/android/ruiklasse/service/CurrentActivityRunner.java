package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

/**
 * Clears the postil list of the activity that is current when it runs (message 105).
 */
final class CurrentActivityRunner implements Runnable {

    final SocketCommandExecutor owner;

    CurrentActivityRunner(SocketCommandExecutor executor) {
        owner = executor;
    }

    @Override
    public final void run() {
        RuiKlasseApplication.getCurrentActivity().clearPostils();
    }
}
