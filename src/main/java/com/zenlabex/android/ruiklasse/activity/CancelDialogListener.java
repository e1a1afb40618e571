/*
 * Dialog button handler whose click does nothing; it keeps the activity reference but never reads
 * it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final TreasureStudentActivity activity;

    CancelDialogListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onClick(DialogInterface diaog, int which) {
    }
}
