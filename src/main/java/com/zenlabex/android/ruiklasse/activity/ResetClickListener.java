package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 重置状态按钮点击事件处理类
 */
final class ResetClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    ResetClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Every click collapses the toolbox first, with no network check, and only then refreshes
        // the tool states.
        activity.toolboxLayer.dismiss();
        BaseActivity.hideToolbox(activity);

        activity.refreshToolState();
    }
}
