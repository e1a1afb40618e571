/*
 * Background thread that picks the next step after the splash screen when the update check is
 * cancelled by the user, times out or is not taken: it either goes to the login screen or starts
 * login directly.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class FlashLoginCheckThread extends Thread {

    final FlashActivity activity;

    private FlashLoginCheckThread(final FlashActivity flashactivity) {
        super();
        activity = flashactivity;
    }

    FlashLoginCheckThread(final FlashActivity flashactivity, final byte marker) {
        this(flashactivity);
    }

    @Override
    public final void run() {
        super.run();
        AppLogger.logInfo("FlashActivity", "FlashActivity mIsCrashLogin is " + activity.isCrashLogin);
        // Only when this is not a crash restart and auto-login is off does it open the login
        // screen and close the splash; otherwise startLogin runs.
        if (!activity.isCrashLogin && !activity.dataManager.isUserAutoLogin()) {
            activity.jumpToLogin();
            activity.finishSplash();
            AppLogger.logDebug("FlashActivity", "Not auto login, jump to login activity.");
        } else {
            activity.startLogin();
        }
    }
}
