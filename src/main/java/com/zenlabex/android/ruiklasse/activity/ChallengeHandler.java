/*
 * Handles the challenge screen's messages on the handler's thread. What 0 delivers the fetched
 * question map and starts the challenge, what 1 reports a failed fetch and retries, and what 6100
 * refreshes the progress and ranking lists. On a failure it decrements retryCount, shows a loading
 * dialog with the count and schedules HomeworkRetryTask after two seconds. Once the count drops
 * below zero it shows an error dialog instead.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

final class ChallengeHandler extends BaseHandler {

	final ChallengeTeacherActivity activity;
	
	ChallengeHandler(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	/**
	 * Retries left, also read by HomeworkRetryTask for logging. Starting at 3, failures leave 2, 1
	 * and 0, each with a retry; the fourth failure makes it -1 and shows the error.
	 */
	int retryCount = 3;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 0:
			AppLogger
					.logInfo(
							"ChallengeTeacherActivity",
							"--------------------------GET_HOMEWORK_NORMAL-----------------------------");
			// 关闭loading对话框
			activity.removeDialog(10006);
			// 获取题目列表
			activity.answerMap = (Map<String, ?>) msg.obj;
			if (activity.answerMap != null
					&& activity.answerMap.keySet().size() > 0) {
				// The map must hold a List of QuestionData under "QuestionList". Otherwise the
				// challenge does not start, but the view is still rebuilt below.
				activity.questionList = (List<QuestionData>) activity.answerMap
						.get("QuestionList");
				if (activity.questionList != null
						&& activity.questionList.size() > 0) {
					// 获取成功
					// 答题
					activity.startChallenge();
				}
			}
			// 更新界面
			ChallengeTeacherActivity.initView(activity);
			break;
		case 1:
			//重试三次之后提示弹出
			activity.removeDialog(10006);
			retryCount--;
			if (retryCount < 0) {
				SocketCommandExecutor.refreshOk = true;
				Bundle errorBundle = new Bundle();
				errorBundle.putString("title",
						activity.getString(R.string.error));
				errorBundle.putString("message",
						activity.getString(R.string.error_network_getquestioncontent));
				// showDialog is skipped while the activity is finishing, so no dialog is shown on
				// a closing activity.
				if (!activity.isFinishing()) {
					activity.showDialog(10002,
							errorBundle);
				}
			} else {
			    //提示正在重试
				Bundle data = new Bundle();
				data
						.putString(
								"message",
								activity.getString(R.string.hw_getquestion_fail)
										+ retryCount);
				if (!activity.isFinishing()) {
					activity.showDialog(10006, data);
				}
				// Each failure gets a fresh one-shot Timer. The wrapper cancels it after the retry
				// runs, even if the retry throws, so the timer's background thread ends.
				final Timer timer = new Timer();
				final Runnable retryTask = new HomeworkRetryTask(ChallengeHandler.this);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							retryTask.run();
						} finally {
							timer.cancel();
						}
					}
				}, 2000);
			}
			break;
		case 6100:
			// 进度更新事件
			List progressList = ChallengeTeacherActivity.generateProgressList(activity);
			// Empty or null lists leave the adapters with their previous rows.
			if (progressList != null && progressList.size() > 0) {
				if (activity.progressAdapter != null) {
					activity.progressAdapter.setData(progressList);
				}
			}

			List orderList = ChallengeTeacherActivity.generateRankingList(activity);
			if (orderList != null && orderList.size() > 0) {
			    if(activity.rankingAdapter != null) {
				    activity.rankingAdapter.setData(orderList);
			    }
			}
			break;
		}
		
	}
}
