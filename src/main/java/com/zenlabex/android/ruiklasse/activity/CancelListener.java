/*
 * Dialog click listener whose onClick has no body; it only keeps the activity it was built with.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener{
    final WrongQuestionActivity activity;
    CancelListener(final WrongQuestionActivity activity){
    super();
    this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
