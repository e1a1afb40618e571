/*
 * Click handler for the student group-choice screen. Tapping one of the ten group views records
 * that group's display text, zero-based index and view id on the activity, and highlights its
 * number. The OK button then submits the stored index on a GroupSubmitThread and arms a one-shot
 * retry through the shared static timer. GroupSelectHandler later reads pendingMessage and
 * selectedViewId when the reply arrives.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

import java.util.Timer;

final class GroupClickListener implements View.OnClickListener {

    final GroupSelectStudentActivity activity;

    GroupClickListener(final GroupSelectStudentActivity groupselectstudentactivity) {
        super();
        activity = groupselectstudentactivity;
    }

    @Override
    public final void onClick(final View view) {
        // Groups map to indices 0 to 9 in order, e.g. group3 sets index 2. The index is what gets
        // sent, while pendingMessage is only used in the reply text.
        if (view.getId() == R.id.group1) {
            activity.pendingMessage = "第一组";
            activity.selectedIndex = 0;
            activity.selectedViewId = R.id.group1;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_1);
        } else if (view.getId() == R.id.group2) {
            activity.pendingMessage = "第二组";
            activity.selectedIndex = 1;
            activity.selectedViewId = R.id.group2;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_2);
        } else if (view.getId() == R.id.group3) {
            activity.pendingMessage = "第三组";
            activity.selectedIndex = 2;
            activity.selectedViewId = R.id.group3;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_3);
        } else if (view.getId() == R.id.group4) {
            activity.pendingMessage = "第四组";
            activity.selectedIndex = 3;
            activity.selectedViewId = R.id.group4;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_4);
        } else if (view.getId() == R.id.group5) {
            activity.pendingMessage = "第五组";
            activity.selectedIndex = 4;
            activity.selectedViewId = R.id.group5;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_5);
        } else if (view.getId() == R.id.group6) {
            activity.pendingMessage = "第六组";
            activity.selectedIndex = 5;
            activity.selectedViewId = R.id.group6;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_6);
        } else if (view.getId() == R.id.group7) {
            activity.pendingMessage = "第七组";
            activity.selectedIndex = 6;
            activity.selectedViewId = R.id.group7;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_7);
        } else if (view.getId() == R.id.group8) {
            activity.pendingMessage = "第八组";
            activity.selectedIndex = 7;
            activity.selectedViewId = R.id.group8;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_8);
        } else if (view.getId() == R.id.group9) {
            activity.pendingMessage = "第九组";
            activity.selectedIndex = 8;
            activity.selectedViewId = R.id.group9;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_9);
        } else if (view.getId() == R.id.group10) {
            activity.pendingMessage = "第十组";
            activity.selectedIndex = 9;
            activity.selectedViewId = R.id.group10;
            GroupSelectStudentActivity.highlightGroupNum(activity, R.id.group_num_10);
        } else if (view.getId() == R.id.btn_ok && activity.selectedIndex != -1) {
            (new GroupSubmitThread(this)).start();
            // The timer is static and shared, so a retry still pending from an earlier tap is
            // cancelled before a new one is armed. A cancelled Timer cannot schedule again, hence
            // the new instance.
            if (GroupSelectStudentActivity.timer != null) {
                GroupSelectStudentActivity.timer.cancel();
            }
            GroupSelectStudentActivity.timer = new Timer();
            GroupSelectStudentActivity.timer.schedule(new GroupAnswerRetryTask(activity), 1000L);
        }
    }
}
