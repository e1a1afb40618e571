/*
 * Confirm click that posts message 61201, carrying the waiting text, to the activity's handler. It
 * then starts LessonResetThread for currentLessonId and cancels its dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class WaitingConfirmClickListener implements android.view.View.OnClickListener {
    final NewMainActivity activity;
    private final AlertDialog dialog;

    WaitingConfirmClickListener(NewMainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 发送消息，在主线程显示等待提示
        Message msg = Message.obtain(activity.handler,
                61201,
                activity.context.getString(R.string.ctrl_waiting_msg));
        // The wait message is queued before the reset thread starts, and the dialog is cancelled
        // last.
        msg.sendToTarget();
        new LessonResetThread(activity, activity.currentLessonId).start();
        dialog.cancel();
    }
}
