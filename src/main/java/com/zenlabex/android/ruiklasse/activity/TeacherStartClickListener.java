/*
 * Start button of the teacher's group-control screen. It sends command 76, the id
 * GroupSelectHandler treats as a new grouping round, with the group count as its single argument
 * on a CommandThread. It then resets the join text and rebuilds empty group lists for that count.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommandThread;

final class TeacherStartClickListener implements View.OnClickListener {

    final GroupSelectTeacherControlActivity activity;

    TeacherStartClickListener(final GroupSelectTeacherControlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        String[] args = {String.valueOf(activity.groupNum),};
        (new CommandThread((byte) 76, false, args)).start();
        // Locked on groupLists so that the clear and the rebuild happen as one step for any code
        // that also synchronizes on the lists.
        synchronized (activity.groupLists) {
            activity.joinInfoText.setText("等待学生加入……");
            activity.groupLists.clear();
            GroupSelectTeacherControlActivity.initGroupLists(activity, activity.groupNum);
        }
    }
}
