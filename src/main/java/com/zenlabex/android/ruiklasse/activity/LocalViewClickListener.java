/*
 * Handles the offline-course button on the login screen. If the offline index file exists on
 * external storage, LocalViewActivity is opened; otherwise a toast says there are no offline
 * courses.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

import java.io.File;

/**
 * 打开离线课件列表界面
 */
final class LocalViewClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;

	LocalViewClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 判断是否存在离线课程，如果存在，则进入离线课程页面，否则提示
		if (new File(Environment.getExternalStorageDirectory() +
				"/RuiKlasse/offline/xml.xml").exists()) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			Bundle bundle = new Bundle();
			// The bundle is empty, so LocalViewActivity receives no parameters from here.
			intent.putExtras(bundle);
			intent.setClass(this.activity.context, LocalViewActivity.class);
			this.activity.startActivity(intent);
		} else {
			CommonUtils.showMessage("没有离线课程");
		}
	}
}
