/*
 * Ends the hosting ChallengeStudentActivity when its dialog button is pressed; the which argument
 * is ignored, so any button wired to it closes the screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class ExitActivityDialogListener implements android.content.DialogInterface.OnClickListener {
    ExitActivityDialogListener(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
