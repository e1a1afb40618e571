/*
 * Dialog button handler that takes no action when pressed, whichever button index it receives.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener2 implements android.content.DialogInterface.OnClickListener {
    EmptyDialogClickListener2(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(DialogInterface dialog, int which) {
    }
}
