/*
 * Holds one lesson row's child views for reuse by LessonListAdapter2.getView, plus the position of
 * the row it was first created for.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

final class LessonViewHolder2 {
	public int position;
	public TextView lessonName;
	public TextView downloadStatus;
	public LinearLayout selectItemLayout;
	public ImageButton tryButton;
	public ImageButton startButton;
	public LinearLayout lessonItemLayout;
	final LessonListAdapter2 adapter;

	LessonViewHolder2(LessonListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
