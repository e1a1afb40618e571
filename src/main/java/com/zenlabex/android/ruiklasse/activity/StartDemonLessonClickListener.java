/*
 * Click handler for the filter-by-user tab of ActdemonActivity. It picks the user name to filter
 * by and checks the network. It then marks the tab as selected, sets tag position 4, resets
 * paging, shows a loading dialog, and starts GetCommentListThread for the range createRange(0, 10)
 * filtered by that user.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

/**
 * ClassName: StartDemonLessonClickListener <br>
 * Description: 按指定人员筛选帖子并重新载入列表 <br>
 * 
 */
final class StartDemonLessonClickListener implements View.OnClickListener {
	final ActdemonActivity activity;

	StartDemonLessonClickListener(ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLogger.logInfo(activity.logTag,
				"设置按照指定人员帖子显示  selectedUserName = "
						+ activity.selectedUserName);
		// Role 3 or read-only mode always filters by the session user. Otherwise, when nothing is
		// selected, the last filter user is reused if it is non-empty.
		if (RuiKlasseApplication.session.role == 3
				|| activity.isReadOnly) {
			activity.selectedUserName = RuiKlasseApplication.session.userName;
		} else if (activity.selectedUserName == null
				&& activity.lastFilterUser != null
				&& activity.lastFilterUser.length() > 0) {
			activity.selectedUserName = activity.lastFilterUser;
		}

		// Without a network, the method returns before any UI change or request. The toast appears
		// only when the activity is not read-only.
		if (!CommonUtils.isNetworkAvailable(activity
				.getApplicationContext())) {
			if (!activity.isReadOnly) {
				CustomToast2.show(activity.getApplicationContext(),
						activity
								.getString(R.string.activity_check_network),
						1).show();
			}
			return;
		}
		activity.showLoadingDialog();

		activity.setTabBackground(activity.orderBySelectedNameButton, activity.orderBySelectUserSelectedDrawable);

		activity.updateSortTag(v, 4);

		// Tag position and paging are reset before the thread starts, so the request begins from
		// the first page of the new filter.
		activity.currentTagPosition = 4;
		activity.resetPaging();

		AppLogger.logDebug("xiaoming bug showBundleDialog() 9 ");
		GetCommentListThread commentListThread = new GetCommentListThread(
				activity, ActdemonActivity.createRange(0, 10),
				activity.selectedUserName);
		commentListThread.start();
	}
}
