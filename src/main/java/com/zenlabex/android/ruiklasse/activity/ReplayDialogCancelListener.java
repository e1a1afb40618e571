/*
 * Dialog button handler that resumes the paused lesson replay when a replay service is bound; with
 * lessonReplayBinder null, the click does nothing here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class ReplayDialogCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ReplayDialogCancelListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.lessonReplayBinder != null) {
            this.activity.lessonReplayBinder.resumeReplay();
        }
    }
}
