/*
 * Fetches the question paper on its own thread and reports through the activity's handler: 500000
 * with the question map on success, 500001 on failure. When fewer than 3 retries remain it waits 2
 * seconds first. A non-empty paperId is requested directly, otherwise the activity's
 * paperTemplateId is used with the template argument. A RetryFetchTimerTask armed for 20 seconds
 * can post 500001 while the request is still running.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.Map;
import java.util.Timer;

/**
 * 从服务器获取题目内容
 * 
 */
final class HomeworkFetchThread2 extends Thread {
	/**
	 * 注入的对象
	 * 
	 */
	final ChallengeStudentActivity activity;

	public HomeworkFetchThread2(ChallengeStudentActivity activity, String paperId, String paperTemplateId) {
		this.activity = activity;
		this.paperId = paperId;
		this.paperTemplateId = paperTemplateId;
	}

	private String paperId;
	private String paperTemplateId;
	private Map questionMap = null;

	/**
	 * 线程执行过程
	 */
	@Override
	public final void run() {
		/* 剩余重试次数少于3时，先等待2秒再获取 */
		if (activity.retryLimit < 3) {
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		questionMap = null;
		AppLogger.logInfo(ChallengeStudentActivity.TAG, "paperId = " + paperId + "paperTemplateId = " + activity.paperTemplateId);
		if (paperId != null && paperId.length() > 0) {
			requestQuestion(paperId, "");
		} else if (activity.paperTemplateId != null && activity.paperTemplateId.length() > 0) {
			requestQuestion(activity.paperTemplateId, paperTemplateId);
		}
	}

	private void requestQuestion(String sourceId, String templateParams) {
		AppLogger.logDebug(ChallengeStudentActivity.TAG, "ON line mode !! getHomeWorkQuestionFromNetwork");
		Timer timerForGetQuestion = new Timer();
		// After 20 s the timer posts a failure if this attempt has not succeeded; it is
		// cancelled once the request returns.
		timerForGetQuestion.schedule(new RetryFetchTimerTask(this), 1000 * 20);
		// paperSource 2 passes the template argument and 1 passes an empty one. Any other value
		// leaves questionMap null, which is reported as a failure.
		if (activity.paperSource == 2) {
			questionMap = ChallengeStudentActivity.fetchQuestionPaper(activity, sourceId, templateParams);
		} else if (activity.paperSource == 1) {
			questionMap = ChallengeStudentActivity.fetchQuestionPaper(activity, sourceId, "");
		}
		timerForGetQuestion.cancel();

		if (questionMap != null) {
			activity.retryPending = false;
			Message.obtain(activity.handler, 500000, questionMap).sendToTarget();
		} else {
			activity.retryPending = true;
			Message.obtain(activity.handler, 500001, null).sendToTarget();
		}
	}

}
