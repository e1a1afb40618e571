/*
 * Feeds a list of MicroLesson records to a list view, one row per record, each showing its name.
 * getView inflates a row the first time, stores its views in a RecordViewHolder tag, and reuses
 * that holder for recycled rows. Names are colored orange, except the row at selectedPosition,
 * which turns green.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.MicroLesson;

import java.util.ArrayList;
import java.util.List;

public final class RecordListAdapter extends BaseAdapter {
    
	private Activity activity;
	private LayoutInflater inflater;
	private List records;
	/**
	 * Static, so it is shared by every instance of the adapter.
	 */
	private static int selectedPosition = -1;

	public RecordListAdapter(Activity activity, List items) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list is replaced by an empty one, so getCount returns 0 rather than throwing.
		this.records = items == null ? new ArrayList() : items;
	}

	@Override
        public int getCount() {
	        return this.records.size();
        }

	@Override
        public Object getItem(int index) {
		// An index at or past the end yields null rather than an exception.
		return (index < this.records.size() ? this.records.get(index) : null);
	}

	@Override
        public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
        public View getView(int rowIndex, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		// convertView is null only for rows not yet created, while recycled rows bring their
		// holder in the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.microlesson_recordlist_item,
				null);
			holder = new RecordViewHolder(this);
			holder.background = (LinearLayout) convertView.findViewById(R.id.bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.microlesson_name);
			holder.position = rowIndex;
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		if (this.records != null && this.records.size() > 0
			&& this.records.get(rowIndex) != null) {
			MicroLesson record = (MicroLesson) this.records.get(rowIndex);
			String name = record.microLessonName;
			holder.nameView.setText(name);
			LocalDataManager.getInstance().getSkin();
			{
				holder.nameView.setTextColor(this.activity.getResources()
					.getColorStateList(R.color.courselist_orange));
			}
			// Applied after the orange color, so the selected row ends up green.
			if(rowIndex == selectedPosition) {
				holder.nameView.setTextColor(this.activity.getResources()
					.getColorStateList(R.color.preparelesson_green));
			}
		}
		return convertView;
	}


}
