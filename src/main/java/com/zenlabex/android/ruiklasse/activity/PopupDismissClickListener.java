/*
 * Dismisses the activity's groupScoreLayer when it exists and is showing; otherwise a click does
 * nothing. PopupCloseClickListener behaves the same way.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * InfoPopup窗口点击后dismiss 的方法 采用OnClickListener
 */
 final class PopupDismissClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    PopupDismissClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v)
    {
        // The null check covers a layer that was never created, and isShowing skips one that is
        // already closed.
        if (activity.groupScoreLayer != null
                && activity.groupScoreLayer.isShowing())
        {
            activity.groupScoreLayer.dismiss();
        }
    }
}
