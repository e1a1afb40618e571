/*
 * Reacts to a tap by switching the comment list to sort tag 3. With no network it only logs and
 * may show a toast. Otherwise it shows a loading dialog, highlights orderByEggButton, sets the
 * tag, resets paging and starts GetCommentListThread for the first range.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class ActdemonSortClickListener
    implements android.view.View.OnClickListener
{
    final ActdemonActivity activity;

    ActdemonSortClickListener(ActdemonActivity actdemonactivity)
    {
        super();
        activity = actdemonactivity;
    }

    @Override
    public final void onClick(View v)
    {
        AppLogger.logInfo(activity.logTag, "\u8BBE\u7F6E\u6309\u7167\u9E21\u86CB\u6570\u91CF\u6392\u5E8F\u7684\u4E8B\u4EF6");
        if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext()))
        {
            // The offline toast is shown once. Nothing else happens in that case.
            if (!activity.networkToastShown)
                CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_check_network), 1).show();
        } else
        {
            activity.showLoadingDialog();
            activity.setTabBackground(activity.orderByEggButton, activity.orderByEggSelectedDrawable);
            // The tapped view and currentTagPosition both get 3. Keep the two in step if the tag
            // number ever changes.
            activity.updateSortTag(v, 3);
            activity.currentTagPosition = 3;
            // Paging is reset before the fetch so the new sort starts from the beginning, matching
            // the createRange(0, 10) passed below.
            activity.resetPaging();
            AppLogger.logDebug("jdoe bug showBundleDialog() 8 ");
            // Started only after the sort state and list are reset.
            new GetCommentListThread(activity, ActdemonActivity.createRange(0, 10), null).start();
            return;
        }
    }
}
