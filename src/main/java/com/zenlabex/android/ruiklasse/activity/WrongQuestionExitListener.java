/*
 * Dialog button listener that finishes the wrong-question activity when pressed. It reads neither
 * the dialog nor the button index.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class WrongQuestionExitListener implements DialogInterface.OnClickListener {

    final WrongQuestionActivity activity;

    WrongQuestionExitListener(WrongQuestionActivity wrongQuestionActivity) {
        this.activity = wrongQuestionActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
