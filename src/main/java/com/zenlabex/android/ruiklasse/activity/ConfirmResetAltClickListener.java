/*
 * Dialog confirm handler. For a session whose role is 2, it clears SocketCommandExecutor's seating
 * chart and swaps in an empty student list, then reloads the seating on a new thread through
 * SeatingInitAltRunnable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;

final class ConfirmResetAltClickListener implements android.content.DialogInterface.OnClickListener {
    final NewMainActivity owner;

    ConfirmResetAltClickListener(NewMainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null session or any other role returns here with nothing cleared and no thread
        // started.
        if (RuiKlasseApplication.session == null || RuiKlasseApplication.session.role != 2)
            return;
        SocketCommandExecutor.clearSeatingChart();
        SocketCommandExecutor.studentList = new ArrayList();
        // 重新初始化
        new Thread(new SeatingInitAltRunnable(this)).start();
    }
}
