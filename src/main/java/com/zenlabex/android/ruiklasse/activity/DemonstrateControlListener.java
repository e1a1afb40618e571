/*
 * Closes the activity's popup dialog when the attached view is clicked.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class DemonstrateControlListener implements View.OnClickListener
{
    final DemonstrateActivity activity;

    DemonstrateControlListener(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Does nothing when the popup was never created or is already hidden; dismiss runs only on
        // a dialog that is showing.
        if (activity.popupDialog != null)
        {
            if (activity.popupDialog.isShowing())
            {
                activity.popupDialog.dismiss();
            }
        }
    }
}
