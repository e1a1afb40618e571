/*
 * Dialog button listener for the vote result screen. Its onClick body is empty, so the click
 * changes no state.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class VoteResultCancelListener implements DialogInterface.OnClickListener {

    final VoteResultActivity activity;

    VoteResultCancelListener(VoteResultActivity voteResultActivity) {
        this.activity = voteResultActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

}
