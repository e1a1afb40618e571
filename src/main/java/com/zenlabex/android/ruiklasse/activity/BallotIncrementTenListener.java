/*
 * Raises the ballot count by ten on a click, only when the result stays below the candidate count.
 * It then refreshes the ballot field and the ?1/?2 settings summary.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class BallotIncrementTenListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    BallotIncrementTenListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // 投票数
        if (activity.ballotNum < activity.candidatesNum - 10) {
            // Example: with 30 candidates 19 becomes 29, while 20 stays, because 30 would equal
            // the candidate count.
            activity.ballotNum += 10;
            activity.ballotCountEdit
                    .setText(String.valueOf(activity.ballotNum));

            activity.settingInfoTextView
                    .setText(activity.context
                            .getResources()
                            .getString(R.string.vote_setting_info)
                            .replace("?1", String.valueOf(activity.candidatesNum))
                            .replace("?2", String.valueOf(activity.ballotNum)));
        }
    }

}
