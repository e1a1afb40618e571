/*
 * MessageCallback whose onMessage ignores every message it gets. Callers can pass it where a
 * callback is required but no reaction is wanted.
 */
package com.zenlabex.android.ruiklasse.activity;

public final class NoOpStringListener implements
                                      com.zenlabex.android.ruiklasse.view.MessageCallback {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    public NoOpStringListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onMessage(final String message) {
    }
}
