package com.zenlabex.android.ruiklasse.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message code 100 must carry the show time as a Long in obj. Any other obj type fails the cast.
 */
final class CancelHandler extends Handler {

    CancelHandler() {
    }

    // cancel the toast only if the message belongs to the toast last shown
    public final void handleMessage(Message message) {
        if (message.what == 100 && CustomToast.toast != null && ((Long) message.obj).longValue() == CustomToast.lastShownTime) {
            CustomToast.toast.cancel();
        }
    }
}
