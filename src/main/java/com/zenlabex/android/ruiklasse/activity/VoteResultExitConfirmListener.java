/*
 * Leaves the vote result screen in a fixed order: it calls sendOrder89 on the ControlApiImpl
 * singleton, then starts PollExitToTeaching with the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class VoteResultExitConfirmListener implements DialogInterface.OnClickListener {

    final VoteResultActivity activity;

    VoteResultExitConfirmListener(VoteResultActivity voteResultActivity) {
        this.activity = voteResultActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControlApiImpl.getInstance().sendOrder89();
        PollExitToTeaching.start(activity);
        // Finish comes last, so the activity is still live when it is handed to
        // PollExitToTeaching.start.
        activity.finish();
    }

}
