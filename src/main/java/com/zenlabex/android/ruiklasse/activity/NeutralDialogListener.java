package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler whose click does nothing, so the exam activity it holds keeps its state
 * when this button is pressed.
 */
final class NeutralDialogListener implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    NeutralDialogListener(ExamActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {


    }
}
