/*
 * A click listener whose onClick does nothing; it only keeps the BaseActivity it is given.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    NoOpClickListener(final BaseActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(final View v)
    {

    }


}
