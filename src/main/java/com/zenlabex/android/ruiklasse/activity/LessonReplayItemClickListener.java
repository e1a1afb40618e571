/*
 * Handles a tap on a row of the replay lesson list. It highlights the row and stores the row's
 * index and lesson id on the activity. It then starts a LessonReplayLoadThread with task 71003,
 * whose final message makes LessonReplayHandler open the detail dialog for the lesson at
 * currentLessonIndex.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.LessonSelectListener;

/**
 * 课程列表的点击监听器
 * 
 */
public final class LessonReplayItemClickListener implements
		LessonSelectListener
{

	final LessonReplayListActivity activity;

	public LessonReplayItemClickListener(LessonReplayListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onLessonSelected(int position)
	{
		AppLogger.logDebug(LessonReplayListActivity.TAG,
				"111 milestone now time is " + System.currentTimeMillis());
		AppLogger.logDebug(
				LessonReplayListActivity.TAG,
				"lessonAdapter click "
						+ position
						+ " lesson name "
						+ activity.lessonList.get(position).lessonName);
		activity.lessonListAdapter.setSelectedPosition(position);
		activity.currentLessonIndex = position;
		// position must be a valid index into lessonList. The log line above already calls
		// get(position), so a bad index throws there first.
		activity.selectedLessonKey = activity.lessonList.get(position).lessonId;
		new LessonReplayLoadThread(activity,
				71003)
				.start();

	}

}
