/*
 * Dialog button listener with an empty onClick, so pressing the button leaves only the dialog's
 * own dismiss behavior.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {

    final MicroLessonRecordActivity activity;

    DismissDialogListener4(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
