package com.zenlabex.android.ruiklasse.service;

import android.os.Handler;
import android.os.Message;

final class ScreenShotSendHandler extends Handler {

    final ScreenShotSendThread owner;

    ScreenShotSendHandler(ScreenShotSendThread sendThread) {
        super();
        owner = sendThread;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            owner.sendFrame((byte[]) message.obj);
        }
    }
}
