/*
 * Feeds a list of strings to a list widget, one per row, each shown in the row's name text view. A
 * null list becomes an empty one. getView inflates a row only when none is offered for reuse. It
 * keeps the row's text view in a holder stored as the row's tag, so recycled rows skip the lookup.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级信息列表的adapter
 * 
 */
public final class GroupInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * 班级必备信息字符串数组
	 */
	private List items;

	/**
	 * Elements must be Strings, because getItem and getView cast them.
	 */
	public GroupInfoAdapter(Activity activity, List items) {
		inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		if (items == null) {
			this.items = new ArrayList<String>();
		} else {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an exception.
		if (position < items.size()) {
			return (String) items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupInfoViewHolder holder = null;
		// 当前项为空，去加载项的布局
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.group_info_item, null);
			holder = new GroupInfoViewHolder(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.stu_name);
			// Records the position the row was created for; reuse does not update it.
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (GroupInfoViewHolder) convertView.getTag();
		}

		if ((this.items != null) && (this.items.size()) > 0
				&& (this.items.get(position) != null)) {
			String groupInfo = (String) this.items.get(position);
			holder.nameView.setText(groupInfo);
		}

		return convertView;
	}

}
