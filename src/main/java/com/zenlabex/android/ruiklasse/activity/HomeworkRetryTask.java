/*
 * Retry step for a failed question fetch: it logs the handler's remaining retry count and starts a
 * new HomeworkQuestionThread for the activity's lesson and paper template. ChallengeHandler calls
 * run directly from its own timer task rather than scheduling this task.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.HomeworkQuestionThread;

final class HomeworkRetryTask extends TimerTask {

	final ChallengeHandler handler;

	HomeworkRetryTask(ChallengeHandler context) {
		this.handler = context;
	}

	@Override
	public final void run() {
		AppLogger.logDebug("ChallengeTeacherActity",
				"ChallengeTeacherActity retry GetHomeWorkQuestionThread retryTime = "
						+ handler.retryCount);
		/**
		 * 题目列表重新发起请求
		 */
		(new HomeworkQuestionThread(
				handler.activity.lessonId,
				handler.activity.paperTemplateId)).start();
	}
}
