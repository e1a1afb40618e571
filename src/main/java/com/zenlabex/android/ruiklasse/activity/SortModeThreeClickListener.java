/*
 * Third sort tab: clears the shown lesson list, highlights the customize title layout and resets
 * the other two, then starts a LessonReplayLoadThread with request code 71001.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SortModeThreeClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// 更新回放课程列表
		if (this.activity.lessonListAdapter != null) {
			// Clearing happens only when an adapter exists; the null list is given to the adapter
			// and the view refreshed so stale rows are gone before loading.
			this.activity.lessonList = null;
			 this.activity.lessonListAdapter.setData(this.activity.lessonList);
			 this.activity.lessonListAdapter.notifyDataSetChanged();
		}

		this.activity.customizeLessonTitleLayout
				.setBackground(this.activity.typeSelectedBgDrawable);
		this.activity.myLessonTitleLayout
				.setBackground(this.activity.typeBgDrawable);
		this.activity.defaultLessonTitleLayout
				.setBackground(this.activity.typeBgDrawable);

		// Started after the tab styling, so the highlight changes before the request runs.
		new LessonReplayLoadThread(this.activity,
				71001).start();
	}

	SortModeThreeClickListener(LessonReplayListActivity activity) {
		this.activity = activity;
	}
}
