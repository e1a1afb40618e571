/*
 * On a dialog click, posts a ReloadRunnable to the activity handler, so the question views are
 * cleared there rather than inside the click callback.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class ReloadListener implements DialogInterface.OnClickListener {
    final WrongQuestionActivity activity;
    ReloadListener(final WrongQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.handler.post(new ReloadRunnable(this));
    }
}
