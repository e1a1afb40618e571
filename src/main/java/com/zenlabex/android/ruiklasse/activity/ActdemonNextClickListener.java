/*
 * Click handler that, outside the phone edition, hides an open comment popup and then calls
 * replyCurrentComment on the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class ActdemonNextClickListener implements View.OnClickListener {

	ActdemonNextClickListener(final ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (RuiKlasseApplication.phoneEdition) { 
			CommonUtils.showShortToast("手机版不提供作品创作功能，您可使用平板电脑版体验全部功能");
		} else { // 如果功能框显示，再次点击隐藏
			if (activity.commentPopup != null && activity.commentPopup.isShowing()) {
				activity.commentPopup.dismiss();
			}
			// lastClickTime is shared with the other Actdemon listeners, so any click within 1000
			// ms of the last accepted one is dropped.
			if (System.currentTimeMillis() > activity.lastClickTime+ 1000L) {
				activity.lastClickTime = System.currentTimeMillis();
				activity.replyCurrentComment();
			}
		}
	}
	// Member Field
	final ActdemonActivity activity;
}
