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
	 * networkErrorShown is false.
	 */
	public void onClick(View v) {
		AppLogger.logInfo(activity.logTag, "设置按照鲜花数量排序的事件");
		// The bundle is cleared even when the network check then returns early.
		activity.dialogBundle = null;
		if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
			if (!activity.networkErrorShown) {
				CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_check_network), Toast.LENGTH_LONG).show();
			}
			return;
		}
		activity.setProgressVisible(true);
		activity.setSelectedBackground(activity.selectedView, activity.selectedColor);
		activity.sortEnabled = true;
		activity.setSelectedState(v, 2);
		activity.currentTagPosition = 2;
		activity.resetPaging();
		AppLogger.logDebug("tester bug showBundleDialog() 7 ");

		// The list is refreshed before the fetch thread starts. sortMode is static, so resetting
		// it affects every instance.
		activity.refreshCommentList();
		ActdemonActivity.currentTagPosition = 0;
		GetCommentListThread thread = new GetCommentListThread(activity, ActdemonActivity.createRange(activity.dataList, 10), null);
		thread.start();
	}
}
