/*
 * Lowers the ballot count by ten on a click, only when the result stays at 1 or more. It then
 * refreshes the ballot field and the settings summary with the same ?1/?2 substitution.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class BallotDecrementTenListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    BallotDecrementTenListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // 投票数
        if (activity.ballotNum >= 11) {
            // Example: 15 becomes 5, while 10 stays, since 0 would fall below the floor of 1.
            activity.ballotNum -= 10;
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
