/*
 * Reports completion in two stages off the UI thread, and each stage is skipped once its flag is
 * set. With at least one answer and submitToPracticeSuccess false, buildAnswerList is tried. If it
 * returns true the flag is set and the teacher side is notified unless submitToTeacherSuccess is
 * already set. If it returns false, 500003 is posted to the handler. When the practice stage has
 * already succeeded, only the teacher notice is sent, and with no answers nothing is sent.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 作业完成
 * 
 */
final class NotifyPracticeCompleteThread extends Thread {
	/**
	 * 注入的对象
	 * 
	 */
	final ChallengeStudentActivity activity;

	NotifyPracticeCompleteThread(ChallengeStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ChallengeStudentActivity.getNormalizedQuestionList(activity);
		if (activity.countAnsweredQuestions() > 0) {
			if (!activity.submitToPracticeSuccess) {
				AppLogger.logDebug(ChallengeStudentActivity.TAG, " NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false");
				if (activity.buildAnswerList()) {
					AppLogger.logDebug(ChallengeStudentActivity.TAG, " NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submit to PS succ");
					activity.submitToPracticeSuccess = true;
					if (!activity.submitToTeacherSuccess) {
						AppLogger.logDebug(ChallengeStudentActivity.TAG, "  NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submitAnswerToTeacherSuccFlag = false, submit to IS");
						ChallengeStudentActivity.notifyPracticeComplete(activity);
					}
				} else {
					AppLogger.logDebug(ChallengeStudentActivity.TAG, "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submit to PS failed");
					Message.obtain(activity.handler, 500003).sendToTarget();
				}
			} else {
				AppLogger.logDebug(ChallengeStudentActivity.TAG, "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = true ");
				if (!activity.submitToTeacherSuccess) {
					AppLogger.logDebug(ChallengeStudentActivity.TAG, "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = true,submitAnswerToTeacherSuccFlag = false ,submit to IS  ");
					// 发送信息 到老师端
					ChallengeStudentActivity.notifyPracticeComplete(activity);
				}
			}
		}
	}
}
