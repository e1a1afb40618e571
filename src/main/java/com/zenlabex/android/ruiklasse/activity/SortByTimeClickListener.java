/*
 * Click handler for the sort-by-creation-time tab of ActdemonActivity. Without a network it only
 * warns the user. With a network it shows a loading dialog, highlights the tab, sets sort position
 * 1, resets paging and starts GetCommentListThread for the first page.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class SortByTimeClickListener implements android.view.View.OnClickListener
{

	SortByTimeClickListener(ActdemonActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		AppLogger.logInfo(activity.logTag, "设置按照时间排序的事件");

		boolean network = CommonUtils.isNetworkAvailable(activity.getApplicationContext());
		// 判断网络
		if (!network)
		{
			// The warning toast shows only while networkToastShown is false, and this handler does
			// not set that flag itself.
			if (!activity.networkToastShown)
			{
				CustomToast2.show(activity.getApplicationContext(),
						activity.getString(R.string.activity_check_network), Toast.LENGTH_LONG).show();
			}
		} else
		{
			activity.showLoadingDialog();
			activity.setTabBackground(activity.orderByCreateTimeButton, activity.orderByCreateTimeSelectedDrawable);
			activity.updateSortTag(view, 1);
			activity.currentTagPosition = 1;
			// Paging is reset before the range is built, so this fetch starts from offset 0
			// whatever page was shown before.
			activity.resetPaging();
			AppLogger.logDebug("jdoe bug showBundleDialog() 6 ");
			// Paging restarts with the first page of 10.
			Range range = ActdemonActivity.createRange(0, 10);
			(new GetCommentListThread(activity, range, null)).start();
		}
	}

	final ActdemonActivity activity;
}
