package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Dialog button handler that posts message 61202 to NewMainActivity's handler, so the reaction
 * runs on the handler's thread. Which button was pressed is ignored.
 */
final class CancelLessonAltClickListener implements android.content.DialogInterface.OnClickListener {
    final NewMainActivity owner;

    CancelLessonAltClickListener(NewMainActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 发送消息到主线程
        Message.obtain(owner.handler, 61202).sendToTarget();
    }
}
