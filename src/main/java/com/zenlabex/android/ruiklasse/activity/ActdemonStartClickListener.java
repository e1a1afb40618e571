/*
 * Handles a tap that switches the activity list to sort by flower count. With no network it stops
 * before any sort state changes. Otherwise it shows the loading dialog, marks the flower tab as
 * selected, records sort position 2 and resets paging. It then starts a GetCommentListThread with
 * createRange(0, 10).
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

/**
 * 活动按照鲜花数量的排序点击事件
 * 
 */
class ActdemonStartClickListener implements View.OnClickListener {

	final ActdemonActivity activity;

	ActdemonStartClickListener(ActdemonActivity actdemonActivity) {
		this.activity = actdemonActivity;
	}

	/**
	 * Offline, it returns before any sort state changes. The toast appears only while
	 * networkToastShown is false.
	 */
	public void onClick(View v) {
		AppLogger.logInfo(activity.logTag, "设置按照鲜花数量排序的事件");
		if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
			if (!activity.networkToastShown) {
				CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_check_network), Toast.LENGTH_LONG).show();
			}
			return;
		}
		activity.showLoadingDialog();
		activity.setTabBackground(activity.orderByFlowerButton, activity.orderByFlowerSelectedDrawable);
		activity.updateSortTag(v, 2);
		// currentTagPosition is set only after updateSortTag has run, and paging is reset before
		// the thread starts, so the request begins from reset paging state.
		activity.currentTagPosition = 2;
		activity.resetPaging();
		AppLogger.logDebug("tester bug showBundleDialog() 7 ");

		// The request runs on a separate thread and is passed null as its third argument.
		new GetCommentListThread(activity, ActdemonActivity.createRange(0, 10), null).start();
	}
}
