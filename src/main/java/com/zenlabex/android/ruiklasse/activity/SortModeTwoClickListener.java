/*
 * Second sort tab: clears the shown lesson list, highlights the my-lesson title layout and resets
 * the other two, then starts a LessonReplayLoadThread with request code 71011.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SortModeTwoClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// 更新回放课程列表
		if (this.activity.lessonListAdapter != null) {
			// Clearing is skipped without an adapter; otherwise the null list is set and the
			// adapter notified, so no previous rows remain during the load.
			this.activity.lessonList = null;
			 this.activity.lessonListAdapter.setData(this.activity.lessonList);
			 this.activity.lessonListAdapter.notifyDataSetChanged();
		}

		this.activity.myLessonTitleLayout
				.setBackground(this.activity.typeSelectedBgDrawable);
		this.activity.defaultLessonTitleLayout
				.setBackground(this.activity.typeBgDrawable);
		this.activity.customizeLessonTitleLayout
				.setBackground(this.activity.typeBgDrawable);

		// The load begins after the styling, on its own thread.
		new LessonReplayLoadThread(this.activity,
				71011).start();
	}

	SortModeTwoClickListener(LessonReplayListActivity activity) {
		this.activity = activity;
	}
}
