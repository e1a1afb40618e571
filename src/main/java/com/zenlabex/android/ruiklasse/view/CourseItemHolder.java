/*
 * Caches the views of one course row, so CourseListAdapter2.getView looks them up once and then
 * reads them back from the row's tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 课程布局项控件，避免多次从xml加载
 * 
 * 
 */
final class CourseItemHolder {
	public ImageView icon;

	public LinearLayout background;

	public TextView courseName;

	public TextView className;

	public int position;

	// 所属适配器
	final CourseListAdapter2 adapter;

	CourseItemHolder(CourseListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
