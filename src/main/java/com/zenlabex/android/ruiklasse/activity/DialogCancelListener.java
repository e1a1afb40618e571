/*
 * Click listener that cancels the AlertDialog it was built with when the clicked view is tapped.
 * It is constructed with the activity and the dialog, and reads nothing else.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    private final android.app.AlertDialog dialog;

    DialogCancelListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity,
                         final android.app.AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        // cancel() rather than dismiss() also runs any OnCancelListener set on the dialog, so
        // cancel-time handling runs on this click too.
        dialog.cancel();
    }
}
