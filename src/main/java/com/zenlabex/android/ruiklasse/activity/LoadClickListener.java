/*
 * Handles the load button offered to roles other than 2. While downloads are unfinished it shows a
 * toast. Otherwise it shows the loading dialog and starts DelayedReloadThread, which sends message
 * 3 so LessonHandler opens the teaching screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * "加载课程"监听器
 */
final class LoadClickListener implements View.OnClickListener {
	final LessonHandler handler;

	LoadClickListener(LessonHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		/******************* 未下载完成的课程数据 则不能进入授课界面 **************/
		if (handler.activity.resumed) {
			Bundle bundle = new Bundle();
			bundle.putString("message", handler.activity.context
					.getResources().getString(R.string.lesson_loading_info));
			// Start lengthy operation in a background thread
			handler.activity.showDialog(10001, bundle);
			Thread reloadThread = new DelayedReloadThread(handler.activity);
			reloadThread.start();
		} else {
			CommonUtils
					.showShortToast(handler.activity.context.getResources()
							.getString(R.string.lesson_resource_downloading));
		}
	}
}
