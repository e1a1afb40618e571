/*
 * Follows the same decision flow as StartClickListener. The paths that go ahead set isEnabled to
 * true and start DelayedRefreshThread2, whose message 4 makes LessonHandler send command 107
 * instead of 80. Finished downloads are required and role 2 needs a seating chart with students.
 * Otherwise dialog 90002 or a toast is shown.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

/**
 * 针对教学模式下使用的"开始上课"监听器
 * 
 */
final class StartNoReloadClickListener implements
	View.OnClickListener {
	final LessonHandler handler;
	StartNoReloadClickListener(LessonHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onClick(View v) {
		/******************* 未下载完成的课程数据 则不能进入授课界面 **************/
		if(handler.activity.resumed){
			//如果还没有获取座位表的学生列表，则预读一下
			if (RuiKlasseApplication.session.role==2 && SocketCommandExecutor.getSeatingChart() == null) {
				// The warm-up does not block the click. If the chart is still null when checked
				// below, a role 2 session reaches the seating toast.
				new Thread(new ServiceWarmupRunnable(this)).start();
			}
			//检查交互式服务器的状态。
			if (RuiKlasseApplication.session.role == 3) {
				RuiKlasseApplication.isEnabled = true;
				Bundle bundle = new Bundle();
				bundle.putString("message", handler.activity.context.getResources().getString(R.string.lesson_loading_info));
				// Start lengthy operation in a background thread 
				handler.activity.showDialog(10001, bundle);
				Thread reloadThread = new DelayedRefreshThread2(handler.activity);
				reloadThread.start();
			} else if (RuiKlasseApplication.session.role == 2 && SocketCommandExecutor.getSeatingChart() != null	&& SocketCommandExecutor.loadSeatingStudents() > 0) {
				if (RuiKlasseApplication.isReloading) {
					RuiKlasseApplication.isEnabled = true;
					Bundle bundle = new Bundle();
					bundle.putString("message", handler.activity.context.getResources().getString(R.string.lesson_loading_info));
					// Start lengthy operation in a background thread 
					handler.activity.showDialog(10001, bundle);
					Thread reloadThread = new DelayedRefreshThread2(handler.activity);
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
