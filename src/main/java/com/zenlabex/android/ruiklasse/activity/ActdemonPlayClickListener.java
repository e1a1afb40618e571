/*
 * Click handler that, outside the phone edition, starts takePhotoComment on the activity and
 * accepts at most one click per second.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class ActdemonPlayClickListener implements View.OnClickListener {

	ActdemonPlayClickListener(final ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (RuiKlasseApplication.phoneEdition) { 
			CommonUtils.showShortToast("手机版不提供作品创作功能，您可使用平板电脑版体验全部功能");
		} else {
			if (System.currentTimeMillis() > activity.lastClickTime+ 1000L) {
				activity.lastClickTime = System.currentTimeMillis();
				// Only a loaded cache entry with status 1 may be photographed, yet a rejected
				// click has already reset the throttle window.
				if (activity.currentCache != null && activity.currentCache.status == 1) {
					activity.takePhotoComment();
				}
			}
		}
	}
	// Member Field
	final ActdemonActivity activity;
}
