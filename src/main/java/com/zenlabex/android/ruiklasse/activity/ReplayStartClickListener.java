/*
 * Decides what the replay dialog's start button does. For a finished download, it checks the
 * lesson's first replay record and switches the shared session into the replay role, saving the
 * previous class. It then starts LessonReplayService with the record's fields as extras, stops the
 * progress timer and closes the dialog. It writes shared static state:
 * RuiKlasseApplication.session, lessonReplayMode and TeachingActivity.isStudentSync.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;
import com.zenlabex.android.ruiklasse.service.LessonReplayService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Start button of the replay dialog. The value from calcProgress decides the action: 100 starts the
 * replay, -1 and -2 start load 71004, and any other value does nothing.
 */
final class ReplayStartClickListener implements
		OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {

		int progress = this.activity.calcProgress(this.lesson);
		LessonReplayInfo replayInfo;
		if (progress == 100) {
			// 如果下载完成，不必再次下载课程资源
			v.setEnabled(false);
			AppLogger.logDebug(
					LessonReplayListActivity.TAG,
					"start lesson replay,lesson Id "
							+ this.lesson.lessonId
							+ " name "
							+ this.lesson.lessonName
							+ " class id "
							+ this.lesson.rklasseId
							+ " class name " + this.lesson.rklasseName);

			if (this.lesson != null && this.lesson.replayInfoList != null
					&& this.lesson.replayInfoList.size() > 0) {
				AppLogger.logDebug(
						LessonReplayListActivity.TAG,
						"start lesson replay,lesson Id " + this.lesson.lessonId
								+ " name " + this.lesson.lessonName
								+ " lessonReplayInfoList size "
								+ this.lesson.replayInfoList.size());
				// Only the first record of the list is used, even when the lesson has several.
				replayInfo = (LessonReplayInfo) this.lesson.replayInfoList.get(0);

				// Playback requires a record with a non-empty description, which is sent as the
				// audio file name, and a non-empty action flow list.
				if (replayInfo != null
						&& replayInfo.description != null
						&& replayInfo.description.length() > 0
						&& replayInfo.actionFlowList != null
						&& replayInfo.actionFlowList.size() > 0) {
					AppLogger.logDebug(
							LessonReplayListActivity.TAG,
							"LessonReplayInfo lesson Id " + replayInfo.lessonCode
									+ " name " + replayInfo.lessonTitle + " "
									+ replayInfo.description + " "
									+ replayInfo.actionFlowStr);

					// 设置按钮再次可点击
					v.setEnabled(true);

					// 在服务启动课程回放的时候 同时向服务传递一些参数
					// 回放课程名目、音频文件名及动作流通过Intent的方式传递。
					if (RuiKlasseApplication.session.role == 2) {
						// 记录之前的状态
						RuiKlasseApplication.session.savedMode = 2;
						// 更新当前为课程回放状态
						RuiKlasseApplication.session.role = 3;
						// 将原来的 课程 信息保存起来
						RuiKlasseApplication.session.savedClassId = RuiKlasseApplication.session.classId;
						// From role 2, the role becomes 3 and savedMode records 2. The current
						// class id and name are saved before the lesson's class replaces them.
						RuiKlasseApplication.session.savedClassName = RuiKlasseApplication.session.className;
						// 设置当前班级信息
						RuiKlasseApplication.session.classId = this.lesson.rklasseId;
						RuiKlasseApplication.session.className = this.lesson.rklasseName;

					} else if (RuiKlasseApplication.session.role == 3) {
						// 记录之前的状态
						RuiKlasseApplication.session.savedMode = 3;

						// From role 3, the role stays 3 and savedMode records 3, but the class is
						// saved and replaced again, so the saved class is overwritten by the one
						// active at this click. Any other role leaves the session unchanged, yet
						// the service below still starts.
						RuiKlasseApplication.session.role = 3;

						RuiKlasseApplication.session.savedClassId = RuiKlasseApplication.session.classId;
						RuiKlasseApplication.session.savedClassName = RuiKlasseApplication.session.className;

						// 设置当前班级信息
						RuiKlasseApplication.session.classId = this.lesson.rklasseId;
						RuiKlasseApplication.session.className = this.lesson.rklasseName;
					}
					// Field mapping for the service: lessonId comes from lessonCode, lessonName
					// from lessonTitle, actionFlowStr as is, and audioFileName from description.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("lessonId", replayInfo.lessonCode);
					bundle.putString("lessonName", replayInfo.lessonTitle);
					bundle.putString("actionFlowStr",
							replayInfo.actionFlowStr);
					bundle.putString("audioFileName", replayInfo.description);

					intent.putExtras(bundle);
					intent.setClass(this.activity.context,
							LessonReplayService.class);
					this.activity.startService(intent);

					// These static flags are set only after the service start call.
					RuiKlasseApplication.lessonReplayMode = true;
					TeachingActivity.isStudentSync = true;
					// Only the timer is null-checked; a timer given without a task would fail on
					// the second cancel.
					if (timer != null) {
						timer.cancel();
						timerTask.cancel();
					}
					dialog.dismiss();

				} else {
					// 课程数据不完整，没办法继续回放
					// 设置按钮再次可点击
					v.setEnabled(true);
					// Toast choice: a missing description wins over a missing action flow string.
					// If the description is present, the string is non-empty and only the list is
					// empty, no toast is shown.
					if (replayInfo != null) {
						if (replayInfo.description == null
								|| replayInfo.description.length() == 0) {
							CommonUtils.showShortToast("回放课程所需音频缺失，无法进行回放");

						} else if (replayInfo.actionFlowStr == null
								|| replayInfo.actionFlowStr.length() == 0) {
							CommonUtils.showShortToast("回放课程所需动作流数据缺失，无法进行回放");
						}
					} else {

						// A null record is only logged and shows no message to the user.
						AppLogger.logError(
								LessonReplayListActivity.TAG,
								"play lesson replay error"
										+ " ,lessonReplayInfo is null"
										+ ", lesson name " + this.lesson.lessonName);
					}
				}
			}
		} else if (progress == -1) {
			// Here the button is disabled before the load starts, without the enabled check used
			// for -2.
			v.setEnabled(false);
			new LessonReplayLoadThread(
					this.activity, 71004).start();
		} else if (progress == -2) {
			// The enabled check stops repeated clicks from starting a second load. The button
			// turns transparent and shows a preparing text until something else re-enables it.
			if (v.isEnabled()) {
				v.setEnabled(false);
				v.setBackgroundColor(this.activity.getResources()
						.getColor(R.color.transparent));
				((TextView) v).setText("下载准备中");

				new LessonReplayLoadThread(
						this.activity, 71004).start();
			}
		}

	}

	private final TimerTask timerTask;

	private final Timer timer;

	private final LessonInfo lesson;

	/**
	 * All four collaborators are fixed at construction; the timer and task may be null together.
	 */
	private final AlertDialog dialog;

	ReplayStartClickListener(LessonReplayListActivity activity,
			LessonInfo lesson, Timer timer, TimerTask timerTask,
			AlertDialog alert) {
		this.activity = activity;
		this.lesson = lesson;
		this.timer = timer;
		this.timerTask = timerTask;
		this.dialog = alert;
	}

}
