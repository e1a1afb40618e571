/*
 * Per-row cache kept as the row view's tag, holding its text view, creation position and adapter.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.TextView;

/**
 * 班级信息适配器用的ViewHolder
 * 
 */
final class GroupInfoViewHolder {

	/**
	 * 当前项索引。
	 */
	public int position;

	/**
	 * 名前
	 */
	public TextView nameView;

	final GroupInfoAdapter adapter;

	GroupInfoViewHolder(GroupInfoAdapter groupInfoAdapter) {
		this.adapter = groupInfoAdapter;
	}
}
