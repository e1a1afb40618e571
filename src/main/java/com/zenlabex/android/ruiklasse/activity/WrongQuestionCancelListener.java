/*
 * Dialog button listener for the wrong-question screen. Its onClick is empty, so that button
 * changes no activity state.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class WrongQuestionCancelListener implements
        DialogInterface.OnClickListener {

    final WrongQuestionActivity activity;

    WrongQuestionCancelListener(WrongQuestionActivity wrongQuestionActivity) {
        this.activity = wrongQuestionActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

}
