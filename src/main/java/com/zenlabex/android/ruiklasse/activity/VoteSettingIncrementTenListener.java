/*
 * Raises the candidate count by ten on a click when the result stays at or below 100. It then
 * refreshes the candidate field and the settings summary.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class VoteSettingIncrementTenListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingIncrementTenListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.candidatesNum + 10 <= 100) {
            // Example: 90 becomes 100, while 91 stays, since 101 would pass the cap. Ballots need
            // no change, because they only fall further below the candidates.
            activity.candidatesNum += 10;
            activity.candidatesCountEdit
                    .setText(String.valueOf(activity.candidatesNum));

            activity.settingInfoTextView
                    .setText(activity.context
                            .getResources()
                            .getString(R.string.vote_setting_info)
                            .replace("?1", String.valueOf(activity.candidatesNum))
                            .replace("?2", String.valueOf(activity.ballotNum)));
        }
    }

}
