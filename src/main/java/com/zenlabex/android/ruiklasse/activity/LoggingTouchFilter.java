/*
 * CheckCallback that writes a debug log line on each shouldInterceptTouch call and returns true,
 * unlike the two filters that return false.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.CheckCallback;

final class LoggingTouchFilter implements CheckCallback {
    final BaseActivity activity;

    LoggingTouchFilter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final boolean shouldInterceptTouch() {
        AppLogger.logDebug("Jordan: touch event");
        return true;
    }
}
