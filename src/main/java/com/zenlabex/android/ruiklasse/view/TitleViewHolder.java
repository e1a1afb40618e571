/*
 * Holds the title, subtitle and status views and the background layout of one row, with the
 * WrongQuestionAdapter given at construction.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题列表项布局控件
 * 
 * 
 */
final class TitleViewHolder {

	// 标题
	public TextView title;

	// 副标题
	public TextView subtitle;

	// 状态
	public TextView status;

	// 背景布局
	public LinearLayout layout;

	// 所属适配器
	final WrongQuestionAdapter adapter;

	TitleViewHolder(WrongQuestionAdapter adapter) {
		this.adapter = adapter;
	}

}
