/*
 * Handles a tap on a lesson row. It logs the lesson, moves the adapter's highlight to the tapped
 * row and records the index and lesson id on the activity. It then starts a LessonReplayLoadThread
 * with request code 71003.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class LessonItemClickListener implements
		OnItemClickListener {
	final LessonReplayListActivity activity;

	public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
		// 更新选中位置
		AppLogger.logDebug(LessonReplayListActivity.TAG,
				"111 milestone now time is "
						+ System.currentTimeMillis());

		// lessonList must be non-null and must hold the tapped position, because it is indexed
		// directly here and again below.
		AppLogger.logDebug(LessonReplayListActivity.TAG,
				"lessonAdapter click " + position + " lesson name "
						+ this.activity.lessonList.get(position).lessonName);
		this.activity.lessonListAdapter.setSelectedPosition(position);
		this.activity.currentLessonIndex = position;
		// The index and the lesson key are stored before the load thread starts, so both are
		// already set when it begins.
		this.activity.selectedLessonKey = this.activity.lessonList
				.get(position).lessonId;

		new LessonReplayLoadThread(this.activity,
				71003).start();
	}
	LessonItemClickListener(LessonReplayListActivity activity) {
		this.activity = activity;
	}
}
