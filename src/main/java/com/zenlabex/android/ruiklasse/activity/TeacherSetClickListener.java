/*
 * Click handler on the teacher's group-setting screen that selects a group count of 2. It stores 2
 * in groupCount, gives the layout for two groups the checked background, and gives the layouts for
 * three to ten groups the plain one, so only one count looks selected.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class TeacherSetClickListener implements View.OnClickListener {

    final GroupSelectTeacherSetActivity activity;

    TeacherSetClickListener(final GroupSelectTeacherSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.groupCount = 2;
        activity.groupNumLayout2.setBackgroundDrawable(activity.groupNumCheckDrawable);
        activity.groupNumLayout3.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout4.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout5.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout6.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout7.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout8.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout9.setBackgroundDrawable(activity.groupNumDrawable);
        activity.groupNumLayout10.setBackgroundDrawable(activity.groupNumDrawable);
    }
}
