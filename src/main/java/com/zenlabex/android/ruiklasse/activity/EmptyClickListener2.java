/*
 * Dialog click listener that stores the activity but ignores every click, since its onClick has no
 * body.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class EmptyClickListener2 implements DialogInterface.OnClickListener {
    final WrongQuestionActivity activity;

    EmptyClickListener2(final WrongQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    }
}
