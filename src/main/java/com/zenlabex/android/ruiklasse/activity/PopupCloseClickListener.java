/*
 * Dismisses the activity's groupScoreLayer when it exists and is showing; otherwise a click does
 * nothing. PopupDismissClickListener behaves the same way.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * InfoPopup窗口点击后close
 * 方法   采用OnClickListener
 */
 final class PopupCloseClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    PopupCloseClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Both checks are needed: the layer may never have been created, or it may already be
        // closed.
        if (activity.groupScoreLayer != null && activity.groupScoreLayer.isShowing())
        {
            activity.groupScoreLayer.dismiss();
        }

    }
}
