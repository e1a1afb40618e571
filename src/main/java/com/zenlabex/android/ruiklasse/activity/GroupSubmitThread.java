/*
 * Background thread started by the OK button. It asks the handler to show the waiting dialog with
 * message 1101, then sends the selected group index with the session's user id through
 * CommandSender, keeping the send off the main thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;

final class GroupSubmitThread extends Thread {

    final GroupClickListener owner;

    GroupSubmitThread(final GroupClickListener groupclicklistener) {
        super();
        owner = groupclicklistener;
    }

    @Override
    public final void run() {
        super.run();
        AppLogger.logDebug("GroupSelectStudentActivity", RuiKlasseApplication.session.userName + " stu selectGroupNum is " + owner.activity.selectedIndex);
        Message.obtain(owner.activity.handler, 1101).sendToTarget();
        CommandSender.submitSelectGroupNum(RuiKlasseApplication.session.userId,
                owner.activity.selectedIndex);
    }
}
