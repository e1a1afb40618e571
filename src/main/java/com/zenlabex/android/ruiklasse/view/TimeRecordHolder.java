/*
 * Holds the rank, own-time, fastest-name and fastest-time views of one row and its background
 * layout, plus the ChallengeRankingAdapter passed in at construction.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 时间组别记录装载类
 * 
 * 
 */
final class TimeRecordHolder {
	// 排名
	public TextView rank;

	// 自己成绩
	public TextView selfTime;

	// 小组最快者姓名
	public TextView fastestName;

	// 小组最快时间
	public TextView fastestTime;

	// 布局
	public LinearLayout layout;

	// 所属适配器
	final ChallengeRankingAdapter adapter;

	TimeRecordHolder(ChallengeRankingAdapter adapter) {
		this.adapter = adapter;
	}
}
