/*
 * Dialog button listener for the vote setting screen. Its onClick is empty, so the button changes
 * no vote setting.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class VoteSettingCancelListener implements DialogInterface.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingCancelListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
