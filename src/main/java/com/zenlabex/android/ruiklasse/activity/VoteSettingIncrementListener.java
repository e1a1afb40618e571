/*
 * Raises the candidate count by one on a click, up to 100, and refreshes the candidate field and
 * the ?1/?2 settings summary.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class VoteSettingIncrementListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingIncrementListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.candidatesNum < 100) {
            // The ballot count is left as it is, since a larger candidate count keeps ballots
            // below candidates. At 100 the click is ignored.
            activity.candidatesNum++;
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
