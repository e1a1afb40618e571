/*
 * Click listener that cancels the AlertDialog it was built with. onClick reads only the dialog,
 * not the stored VoteResultActivity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {

    final VoteResultActivity activity;

    private final AlertDialog dialog;

    DialogCancelClickListener(VoteResultActivity voteResultActivity,
            AlertDialog dialog) {
        this.activity = voteResultActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
