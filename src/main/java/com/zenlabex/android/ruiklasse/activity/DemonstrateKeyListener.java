/*
 * Shows a short "Onkey" toast for each key event on the view this listener is attached to.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class DemonstrateKeyListener implements View.OnKeyListener
{
    final DemonstrateActivity activity;

    DemonstrateKeyListener(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        CustomToast2.show(activity.activity, "Onkey", Toast.LENGTH_SHORT).show();
        // Returning false leaves the event unconsumed, so the view's normal key handling still
        // runs; the key-down and key-up events each reach this method.
        return false;
    }
}
