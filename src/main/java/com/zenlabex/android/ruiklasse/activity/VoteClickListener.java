/*
 * Handles a vote tap: after the network, cached-list and replay-mode checks, it clears the cached
 * item's finished flag, starts FetchVoteCountsThread and shows a loading dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class VoteClickListener implements android.view.View.OnClickListener {

	final ActdemonActivity activity;

	VoteClickListener(ActdemonActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View view) {
		AppLogger.logInfo(activity.logTag, "点击投鸡蛋");

		// 未联网，提示联网后重试
		if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
			// Without a network the tap stops here; the toast appears only while networkToastShown
			// is false.
			if (!activity.networkToastShown) {
				CustomToast2.show(activity.getApplicationContext(), activity
						.getString(R.string.activity_check_network),
						Toast.LENGTH_LONG).show();
			}
			return;
		}

		// 列表未获取，提示重新刷新
		if (activity.currentCache == null) {
			CustomToast2.show(activity.getApplicationContext(), activity
					.getString(R.string.activity_refresh_list),
					Toast.LENGTH_LONG).show();
			return;
		}

		//回放模式下不能投鸡蛋
		if(RuiKlasseApplication.lessonReplayMode == true){
			CustomToast2.show(activity.getApplicationContext(), "课程回放模式下不能投鸡蛋",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		//清除列表项标记
		activity.currentCache.finished=false;
		
		// The thread gets the activity, the cached item's title and 0; the loading dialog is shown
		// after start(), so the thread may already be running by then.
		new FetchVoteCountsThread(activity,
				activity.currentCache.title, 0).start();
		
		activity.showLoadingDialog();
		AppLogger.logDebug("xiaoming bug showBundleDialog() 3 ");
	}
}
