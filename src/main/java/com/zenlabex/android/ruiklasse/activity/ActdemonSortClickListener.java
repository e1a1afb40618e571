package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

/**
 * Switches the list to sort type 3 and reloads comments. Without a network connection, only a
 * toast is shown.
 */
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
        // Cleared before the network check, so it stays null even when offline.
        activity.currentTagPosition = null;
        if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext()))
        {
            // suppressToast silences the offline toast. Nothing else happens in that case.
            if (!activity.suppressToast)
                CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_check_network), 1).show();
        } else
        {
            activity.setSortVisible(true);
            ActdemonActivity.applySort(activity, activity.homeworks, activity.sortComparator);
            activity.sortPending = true;
            ActdemonActivity.highlightSortButton(activity, v, 3);
            activity.currentTagPosition = 3;
            activity.refreshCommentList();
            AppLogger.logDebug("jdoe bug showBundleDialog() 8 ");
            activity.updateSortUi();
            // Static, so this reset affects every ActdemonActivity instance.
            ActdemonActivity.currentTagPosition = 0;
            // Started only after the sort state and list are refreshed.
            GetCommentListThread getcommentlistthread = new GetCommentListThread(activity, ActdemonActivity.buildRange(activity.rowData, 10), null);
            getcommentlistthread.start();
            return;
        }
    }
}
