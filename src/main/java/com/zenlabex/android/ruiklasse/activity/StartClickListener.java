/*
 * Decides whether the lesson may start, and requires finished downloads first. It then either
 * starts DelayedReloadThread behind the loading dialog, warns through dialog 90002, or toasts that
 * seating is not ready. On the paths that go ahead it clears isEnabled, and its message 3 makes
 * LessonHandler send command 80.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

/**
 * "开始上课"监听器
 */
final class StartClickListener implements
		View.OnClickListener {
	final LessonHandler handler;
	StartClickListener(LessonHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onClick(View v) {
		if(handler.activity.resumed){
			//如果还没有获取座位表的学生列表，则预读一下
			if (RuiKlasseApplication.session.role==2 && SocketCommandExecutor.getSeatingChart() == null) {
				new Thread(new PrefetchRunnable(this)).start();
			}
			//检查交互式服务器的状态。
			if (RuiKlasseApplication.session.role == 3) {
				RuiKlasseApplication.isEnabled = false;
				Bundle bundle = new Bundle();
				bundle.putString("message", handler.activity.context.getResources().getString(R.string.lesson_loading_info));
				// Start lengthy operation in a background thread 
				handler.activity.showDialog(10001, bundle);
				Thread reloadThread = new DelayedReloadThread(handler.activity);
				reloadThread.start();
			}else if (RuiKlasseApplication.session.role == 2 && SocketCommandExecutor.getSeatingChart() != null && SocketCommandExecutor.loadSeatingStudents() > 0) {
				if (RuiKlasseApplication.isReloading ) {
					RuiKlasseApplication.isEnabled = false;
					Bundle bundle = new Bundle();
					bundle.putString("message", handler.activity.context.getResources().getString(R.string.lesson_loading_info));
					// Start lengthy operation in a background thread
					handler.activity.showDialog(10001, bundle);
					Thread reloadThread = new DelayedReloadThread(handler.activity);
					reloadThread.start();
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("title", handler.activity.context.getResources().getString(R.string.activity_alarm));
					bundle.putString("message", handler.activity.context.getResources().getString(R.string.start_lesson_without_interactiveserver));
					handler.activity.showDialog(90002, bundle);
				}

			} else {
				CommonUtils.showShortToast(handler.activity.context.getResources().getString(R.string.lesson_init_seating));
			}
		}else{
			CommonUtils.showShortToast(handler.activity.context.getResources().getString(R.string.lesson_resource_downloading));
		}
	}
}
