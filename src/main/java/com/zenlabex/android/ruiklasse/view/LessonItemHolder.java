/*
 * Caches the views of one lesson row, including the status text and the start and redo buttons.
 * LessonListAdapter.getView looks them up once and then reads them back from the row's tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 课程数据项布局控件，避免多次从xml中加载
 * 
 * 
 */
final class LessonItemHolder {

	// 数据项背景布局
	public LinearLayout itemLayout;

	// 开始，重做按钮布局
	public LinearLayout selectLayout;

	// 开始按钮
	public ImageButton startButton;

	// 重做按钮
	public ImageButton tryButton;

	// 课程名
	public TextView lessonName;

	// 班级名
	public TextView className;

	// 状态
	public TextView statusText;

	// 位置
	public int position;

	// 所属适配器
	final LessonListAdapter adapter;

	LessonItemHolder(LessonListAdapter adapter) {
		this.adapter = adapter;
	}
}
