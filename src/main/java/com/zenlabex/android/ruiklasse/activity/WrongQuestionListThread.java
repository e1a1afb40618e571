/*
 * Background thread that fetches wrong questions for one course and time code into
 * activity.questions and reports to the handler. Role 1 queries dataService and saves a non-empty
 * list as XML under the user's WrongQuestion folder on external storage, while role 0 loads the
 * list locally. Either way, a non-empty list posts code 3 and an empty or null one posts code 7.
 * An AppException from the fetch posts code 4.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class WrongQuestionListThread extends Thread {
	public WrongQuestionListThread(WrongQuestionActivity activity, String courseId, int time) {
		this.activity = activity;
		this.courseId = courseId;
		this.time = time;
		Log.d("WrongQuestionActivity", "get wrong question list courseID = " + courseId + " time = " + time);
	}

	@Override
	public void run() {
		// Any other userRole leaves questions unchanged and posts no message.
		if (RuiKlasseApplication.userRole == 1) {
			try {
				activity.questions = activity.dataService.getWrongQuestionList(RuiKlasseApplication.session.userId, courseId, time);
				// save list first
				if (activity.questions != null && activity.questions.size() > 0) {
					// Saving happens before code 3 is posted, so the copy on disk is written by
					// the time the handler builds the list.
					LocalDataManager.getInstance().saveWrongQuestionListToXml(activity.questions,courseId,Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"+ RuiKlasseApplication.session.userId+"/WrongQuestion");
					Message.obtain(activity.handler, 3).sendToTarget();
				} else {
					Message.obtain(activity.handler, 7).sendToTarget();
				}
			} catch (AppException e) {
				e.printStackTrace();
				Log.e("WrongQuestionActivity", "get questionlist error", e);
				Message.obtain(activity.handler, 4).sendToTarget();
			}
		} else if (RuiKlasseApplication.userRole == 0) {
			activity.questions = LocalDataManager.getInstance().loadWrongQuestionsWithin(courseId, time);
			if (activity.questions != null && activity.questions.size() > 0) {
				Message.obtain(activity.handler, 3).sendToTarget();
			} else {
				Message.obtain(activity.handler, 7).sendToTarget();
			}
		}
	}


	private String courseId;
	private int time;
	final WrongQuestionActivity activity;
}
