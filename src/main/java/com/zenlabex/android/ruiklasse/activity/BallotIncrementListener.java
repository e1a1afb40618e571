/*
 * Raises the ballot count by one on a click, keeping it strictly below the candidate count. It
 * then refreshes the ballot field and the ?1/?2 settings summary.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class BallotIncrementListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    BallotIncrementListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {

        // 投票数
        if (activity.ballotNum < activity.candidatesNum - 1) {
            // Example: with 5 candidates the count can rise to 4 at most, and at 4 the click is
            // ignored.
            activity.ballotNum++;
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
