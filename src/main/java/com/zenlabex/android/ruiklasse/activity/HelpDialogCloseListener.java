/*
 * Closes the help dialog of a BaseActivity and hides its help view, logging each close.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 帮助按钮关闭点击事件处理类
 */
final class HelpDialogCloseListener implements View.OnClickListener
{
    final BaseActivity activity;

    HelpDialogCloseListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        AppLogger.logDebug(BaseActivity.LOG_TAG,
                "showHelpInfoDialog!!!!!!!!!! close");
        // helpDialog is dereferenced without a null check, so it must exist before this listener
        // can fire; helpView may be null and is then skipped.
        if (activity.helpDialog.isShowing())
        {
            activity.helpDialog.dismiss();
        }
        if (activity.helpView != null)
        {
            activity.helpView.hide();
        }

    }
}
