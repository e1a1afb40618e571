package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * Button handler with no action; clicking leaves only the dialog's own handling.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    final ExamTeacherActivity activity;

    ExitCancelListener(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
