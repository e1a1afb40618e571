/*
 * Lowers the candidate count by one on a click, never below 2, and updates its field. It pulls the
 * ballot count down when ballots are no longer below candidates, then refreshes the ?1/?2 summary.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class VoteSettingDecrementListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingDecrementListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // 选项数
        if (activity.candidatesNum > 2) {
            activity.candidatesNum--;
            activity.candidatesCountEdit
                    .setText(String.valueOf(activity.candidatesNum));

            // This keeps ballots strictly below candidates. Example: 4 candidates and 3 ballots
            // become 3 candidates, and ballots drop to 2.
            if (activity.candidatesNum <= activity.ballotNum) {
                activity.ballotNum = activity.candidatesNum - 1;
                activity.ballotCountEdit.setText(String
                        .valueOf(activity.ballotNum));
            }

            // 更改设定信息
            activity.settingInfoTextView
                    .setText(activity.context
                            .getResources()
                            .getString(R.string.vote_setting_info)
                            .replace("?1", String.valueOf(activity.candidatesNum))
                            .replace("?2", String.valueOf(activity.ballotNum)));
        }
    }

}
