/*
 * Timer task scheduled 1 s after a group choice is submitted. If no reply has set isLoaded by
 * then, it sends the same group index once more. It runs once per schedule, so each submission
 * gets a single retry.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;

import java.util.TimerTask;

final class GroupAnswerRetryTask extends TimerTask {

    final GroupSelectStudentActivity activity;

    GroupAnswerRetryTask(final GroupSelectStudentActivity groupselectstudentactivity) {
        super();
        activity = groupselectstudentactivity;
    }

    @Override
    public final void run() {
        if (!activity.isLoaded) {
            AppLogger.logDebug("GroupSelectStudentActivity", "needAnswerAgainTask submitAnswerResult again");
            CommandSender.submitSelectGroupNum(
                    RuiKlasseApplication.session.userId, activity.selectedIndex);
        }
    }
}
