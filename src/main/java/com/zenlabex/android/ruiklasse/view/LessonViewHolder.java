package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view holder for each lesson in the lesson list, which caches UI elements
 * including the name, school, teacher and start time text views, the start
 * button and the item layouts.
 */
final class LessonViewHolder {
	public LinearLayout selectLayout;
	public ImageButton startButton;
	public TextView lessonName;
	public int position;
	
	public LinearLayout itemLayout;
	public TextView schoolName;
	public TextView teacherName;
	public TextView startTime;
	/**
	 * The adapter that created this holder. getView itself does not read it.
	 */
	final LessonReplayLessonListAdapter owner;

	/**
	 * Fields are filled by the adapter's getView right after inflation.
	 */
	LessonViewHolder(LessonReplayLessonListAdapter adapter) {
		owner = adapter;
	}
}
