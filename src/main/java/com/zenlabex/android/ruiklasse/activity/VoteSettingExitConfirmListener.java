/*
 * Leaves the vote setting screen by calling sendOrder89 on the ControlApiImpl singleton and
 * logging the exit. It then starts PollExitToTeaching with this activity and finishes it last, so
 * the activity is still live when handed over.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class VoteSettingExitConfirmListener implements DialogInterface.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingExitConfirmListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControlApiImpl.getInstance().sendOrder89();

        AppLogger.logDebug(VoteSettingActivity.logTag,
                "VoteSettingActivity  onBackPressed finish to start TeachingActivity");
        PollExitToTeaching.start(activity);
        activity.finish();
    }
}
