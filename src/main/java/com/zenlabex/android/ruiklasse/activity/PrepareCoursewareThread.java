/*
 * Background thread for a lesson reload. It deletes the files behind the current activityList and
 * practiceList, cancels every task of the DownloadManager singleton, and then starts a new
 * LessonLoadThread for the same lessonId. The deletes and the cancel finish before the new load
 * begins.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class PrepareCoursewareThread extends Thread {
	final LessonActivity activity;

	PrepareCoursewareThread(LessonActivity lessonactivity) {
		super();
		activity = lessonactivity;
	}

	@Override
	public void run() {
		if (activity.activityList != null && activity.activityList.size() > 0) {
			LocalDataManager.deleteCoursewareFiles(activity.activityList);
		}
		if (activity.practiceList != null && activity.practiceList.size() > 0) {
			LocalDataManager.deleteResourceFiles(activity.practiceList);
		}

		DownloadManager.getInstance().cancelAll();
		LessonLoadThread loadThread = new LessonLoadThread(
				activity, activity.lessonId);
		loadThread.start();
	}
}
