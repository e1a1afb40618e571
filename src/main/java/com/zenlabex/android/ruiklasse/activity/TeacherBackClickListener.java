/*
 * Back button of the teacher's group-control screen. It sends treasure order "1" through
 * ControlApiImpl, logs the group count, starts the teaching screen again through
 * PollExitToTeaching and then finishes this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class TeacherBackClickListener implements View.OnClickListener {

    final GroupSelectTeacherControlActivity activity;

    TeacherBackClickListener(final GroupSelectTeacherControlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        ControlApiImpl.getInstance();
        ControlApiImpl.sendTreasureOrder("1");
        AppLogger.logDebug("GroupSelectTeacherControlActivity", "GroupSelectTeacherControlActivity onBackPressed ,restart TeachingActivity");
        AppLogger.logDebug("GroupSelectTeacherControlActivity", "groupNum is " + activity.groupNum);
        // The next screen is requested before finish, while this activity still exists.
        PollExitToTeaching.start(activity);
        activity.finish();
    }
}
