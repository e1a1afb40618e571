/*
 * Click listener whose onClick does nothing, so a view given it takes clicks with no effect in
 * this code.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class EmptyClickListener3 implements View.OnClickListener {
    final ChallengeStudentActivity activity;

    EmptyClickListener3(ChallengeStudentActivity challengeStudentActivity) {
        this.activity = challengeStudentActivity;
    }

    @Override
    public final void onClick(View view) {
    }
}
