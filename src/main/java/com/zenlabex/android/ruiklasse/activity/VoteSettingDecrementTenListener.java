/*
 * Lowers the candidate count by ten on a click when the result stays at 2 or more. It pulls the
 * ballot count below the new candidate count if needed, then refreshes both fields and the
 * summary.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class VoteSettingDecrementTenListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingDecrementTenListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // 选项数
        if (activity.candidatesNum > 11) {
            activity.candidatesNum -= 10;
            activity.candidatesCountEdit
                    .setText(String.valueOf(activity.candidatesNum));

            // Example: 15 candidates with 9 ballots become 5 candidates, and ballots drop to 4.
            // With 11 candidates the click does nothing, since 1 would fall below 2.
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
