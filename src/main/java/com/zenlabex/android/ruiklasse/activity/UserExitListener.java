package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * Only button of dialog 5 (the paper could not be loaded offline): leaves the paper screen.
 */
final class UserExitListener implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    UserExitListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
