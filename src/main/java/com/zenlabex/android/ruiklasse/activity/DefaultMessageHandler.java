/*
 * Handler that adds no handling of its own and passes every message to BaseHandler's
 * handleMessage.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

/**
 * 默认的消息handler
 */
final class DefaultMessageHandler extends BaseHandler {

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
