/*
 * Dialog click handler with an empty body, so pressing its button changes nothing in the activity
 * it holds.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    CancelDialogListener2(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
