/*
 * Dialog confirm handler. For a session with role 2, it empties SocketCommandExecutor's seating
 * chart and student list, then runs SeatingInitRunnable2 on a new thread to reload the seating and
 * enter teaching.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;

final class ConfirmResetClickListener implements android.content.DialogInterface.OnClickListener {
    final NewMainActivity owner;

    ConfirmResetClickListener(NewMainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null session or any role other than 2 leaves here, so nothing is cleared.
        if (RuiKlasseApplication.session == null || RuiKlasseApplication.session.role != 2)
            return;
        // 清空服务的学生名单
        SocketCommandExecutor.clearSeatingChart();
        SocketCommandExecutor.studentList = new ArrayList();
        // 重新初始化
        new Thread(new SeatingInitRunnable2(this)).start();
    }
}
