package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Dialog button handler that queues message 61202 on NewMainActivity's handler. The dialog and the
 * button index are not used, so any button gives the same result.
 */
final class CancelLessonClickListener implements android.content.DialogInterface.OnClickListener {
    final NewMainActivity owner;

    CancelLessonClickListener(NewMainActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 发送消息到主线程
        Message.obtain(owner.handler, 61202).sendToTarget();
    }
}
