package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 工具箱控制器按钮点击事件处理类
 */
final class SeatingToggleClickListener implements View.OnClickListener
{

    private final BaseActivity activity;

    SeatingToggleClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Clicks act only outside a random roll call.
        if (!RuiKlasseApplication.randomRollCallRunning)
        {
            boolean locked = RuiKlasseApplication.isLocked;
            // The toolbox collapses only when toggleRollCall sent a command; otherwise the click has
            // no effect.
            if (activity.controlApi.toggleRollCall())
            {
                //收起工具箱
                activity.toolboxLayer.dismiss();
                BaseActivity.hideToolbox(activity);
                // Refresh comes after hide so the toolbox shows its new state.
                BaseActivity.refreshToolbox(activity);

            }
        }
        else
        {
            final boolean isRunning = activity.controlApi.toggleRollCall();
        }
    }
}
