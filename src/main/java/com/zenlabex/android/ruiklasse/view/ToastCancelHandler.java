/*
 * Cancels the shared CustomToast2 toast when a hide message arrives whose stamp still matches the
 * latest show.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Handler;
import android.os.Message;

final class ToastCancelHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what==100 && CustomToast2.toast!=null && (Long)msg.obj==CustomToast2.lastShowTime) {
            CustomToast2.toast.cancel();
        }
    }
}
