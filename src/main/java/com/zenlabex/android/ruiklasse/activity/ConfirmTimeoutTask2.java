package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.TimerTask;

final class ConfirmTimeoutTask2 extends TimerTask {
    final NewMainActivity activity;

    ConfirmTimeoutTask2(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If loginReplyReceived is still false when the timer fires, the confirm prompt and message 61228 go
        // out. Otherwise the flag is consumed and reset for the next run.
        if (!RuiKlasseApplication.loginReplyReceived) {
            SocketCommandExecutor.showMessageOnUi(activity
                    .getString(R.string.interactiveserver_status_confirm));
            Message msg = Message.obtain(activity.handler,
                    61228);
            msg.sendToTarget();
        } else {
            RuiKlasseApplication.loginReplyReceived = false;
        }
    }
}
