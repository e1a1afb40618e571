/*
 * Shows a short toast through CustomToast2 on the activity held in activity.activity. It does this
 * on every click of the dialog button it is attached to, and ignores both the dialog and which
 * button was pressed.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class CancelClickListener2 implements DialogInterface.OnClickListener
{
    final DemonstrateActivity activity;

    CancelClickListener2(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CustomToast2.show(activity.activity, "Cancel Button is clicked",
                Toast.LENGTH_SHORT).show();
    }

}
