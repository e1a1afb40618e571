/*
 * Lowers the activity's ballot count by one on a click, never below 1. It then writes the new
 * count into the ballot field and refills the settings summary, putting the candidate count in
 * place of ?1 and the ballot count in place of ?2.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class BallotDecrementListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    BallotDecrementListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // 投票数
        if (activity.ballotNum > 1) {
            // Example: 3 becomes 2, while at 1 the click does nothing.
            activity.ballotNum--;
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
