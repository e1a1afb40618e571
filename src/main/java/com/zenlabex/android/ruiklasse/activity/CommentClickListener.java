/*
 * Handles the new-comment click on tablets. It hides an open comment popup, throttles to one click
 * per second, and checks that the teacher has enabled the plugin and that external storage is
 * mounted. If the plugin package info is null or outdated, it runs PluginInitTask with the apk
 * name instead. Otherwise it clears the pending parent id, enables commenting and launches the
 * plugin activity with the comment list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class CommentClickListener implements View.OnClickListener {

	CommentClickListener(final ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (RuiKlasseApplication.phoneEdition) { 
			CommonUtils.showShortToast("手机版不提供作品创作功能，您可使用平板电脑版体验全部功能");
		} else { // 如果功能框显示再次点击隐藏
			if (activity.commentPopup != null && activity.commentPopup.isShowing()) {
				activity.commentPopup.dismiss();
			}
			if (System.currentTimeMillis() > activity.lastClickTime + 1000L) {
				activity.lastClickTime = System.currentTimeMillis();

				// Role 2 skips the teacher gate; every other role needs teacherPluginEnabled to be
				// true.
				if (!activity.teacherPluginEnabled&& RuiKlasseApplication.session.role != 2) {

					CustomToast2.show(activity.getApplicationContext(), "等待老师启用.....", 0).show();
				} else {
	
					// Returns early without touching the plugin when storage is not mounted,
					// though lastClickTime has already been updated.
					if (!Environment.getExternalStorageState().equals("mounted")) {
						CustomToast2.show(activity.context, activity.context.getString(R.string.has_no_sdcard), 1).show();
						return;
					}
					PackageInfo info = AppFileUtils.findPackageInfo(activity,activity.plugPackageName);
					if (info == null || activity.isPluginOutdated(activity.plugApkName, info)) {
						new PluginInitTask(activity, activity.plugApkName).execute();
					} else { // plugin ok
						activity.clearPendingParentId();
						activity.enableComment();
						
						AppLogger.logDebug(activity.logTag,"jdoe line3429 newcomment click myGourp "+RuiKlasseApplication.retryCount+" browseGourp "+activity.browseGroup);
						AppFileUtils.startPluginActivity(activity, 
								activity.plugPackageName, activity.plugActivityName,
								activity.plugInfo,
								activity.commentList,
								"");
					}
				}
					
				}
			}
		}
	

	// Member Field
	final ActdemonActivity activity;
}
