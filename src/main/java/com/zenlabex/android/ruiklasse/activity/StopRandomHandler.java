/*
 * Handler tied to StopRandomActivity whose handleMessage only delegates each message to
 * BaseHandler, adding no handling of its own.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class StopRandomHandler extends BaseHandler {
    final StopRandomActivity activity;

    StopRandomHandler(StopRandomActivity stopRandomActivity) {
        activity = stopRandomActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
