/*
 * Click listener whose onClick does nothing, so a view given it takes clicks with no effect.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class EmptyClickListener4 implements View.OnClickListener {
    final NewMainActivity activity;

    EmptyClickListener4(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
