/*
 * Caches the rank, own-time, fastest-name and fastest-time views of one ranking row, so
 * RankingListAdapter2.getView reads them back from the row's tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自主挑战排名列表项装载类
 * 
 * 
 */
final class RankingItemHolder {

	// 名次
	public TextView serialNum;

	// 小组名次自己成绩
	public TextView selfTime;

	// 小组第一姓名
	public TextView fastestName;

	// 小组第一时间
	public TextView fastestTime;

	// 背景
	public LinearLayout layout;

	// 所属适配器
	final RankingListAdapter2 adapter;

	RankingItemHolder(RankingListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
