/*
 * Dialog button listener for TeachingActivity whose onClick is empty, so a press runs no code of
 * its own here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class TeachingDialogClickListener implements DialogInterface.OnClickListener {
    final TeachingActivity activity;

    TeachingDialogClickListener(TeachingActivity teachingActivity) {
        activity = teachingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }
}
