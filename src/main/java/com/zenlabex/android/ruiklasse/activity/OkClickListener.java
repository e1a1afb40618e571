/*
 * Shows a short "OK Button is clicked" toast through CustomToast2 on the activity's activity field
 * when its dialog button is pressed, whichever button that is.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class OkClickListener implements DialogInterface.OnClickListener
{
    final DemonstrateActivity activity;

    OkClickListener(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CustomToast2.show(activity.activity, "OK Button is clicked",
                        Toast.LENGTH_SHORT).show();
    }
}
