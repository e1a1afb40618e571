/*
 * Binds a list of LessonRecord entries to list rows, with each record's author in the name view
 * and its summary in the class view. Rows are recycled through a CourseViewHolder kept in the view
 * tag. One row is chosen through a static index that every instance shares, and that row is
 * colored green while the others are orange.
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
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import java.util.ArrayList;
import java.util.List;

public final class CourseListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List items;
	/**
	 * Static, so a single selection is shared by every adapter instance; -1 matches no row.
	 */
	private static int selectedPosition = -1;
	private Activity activity;

	public CourseListAdapter(Activity activity, List items)
	{
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		// A null list is replaced by an empty one so getCount returns 0 instead of failing.
		if(this.items == null)
		{
			this.items=new ArrayList();
		}
	}
	
	@Override
	public final int getCount() 
	{
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) 
	{
		// A position at or past the end gives null instead of throwing.
		return position < this.items.size() ? this.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		CourseViewHolder holder;

		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.preparelesson_courselist_item, null);
			holder = new CourseViewHolder(this);
			holder.background = (LinearLayout) convertView.findViewById(R.id.bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.coursename);
			holder.classView = (TextView) convertView.findViewById(R.id.classname);
			holder.position = position;
			convertView.setTag(holder);
		} 
		else
		{
			holder = (CourseViewHolder) convertView.getTag();
		}

		String courseName = null;
		String classText = "";
		if (this.items != null && this.items.size() > 0 && this.items.get(position) != null) 
		{
			LessonRecord lessonRecord = (LessonRecord) this.items.get(position);
			courseName = lessonRecord.author;
			
			// When the session role is 3, the class text stays the empty string.
			if(RuiKlasseApplication.session.role != 3)
			{
				classText = lessonRecord.summary;
			}
			holder.nameView.setText(courseName);
			holder.classView.setText(classText);
			
			// 设置字体颜色
			LocalDataManager.getInstance().getSkin();
			// Orange is set again on every bind because a recycled row may still be green from an
			// earlier selected position.
			holder.nameView.setTextColor
				(this.activity.getResources()
						.getColorStateList(R.color.courselist_orange));
			holder.classView.setTextColor
				(this.activity.getResources()
				.getColorStateList(R.color.courselist_orange));
			
			// With selectedPosition at 5, only the row bound at position 5 turns green.
			if(position == selectedPosition)
			{
				holder.nameView.setTextColor
					(this.activity.getResources()
							.getColorStateList(R.color.preparelesson_green));
				holder.classView.setTextColor
					(this.activity.getResources()
							.getColorStateList(R.color.preparelesson_green));
			}
		}
			
		return convertView;
	}
	
	/**
	 * This only stores the index; rows show the change the next time getView binds them.
	 */
	public static void setSelectedPosition(int selectedPosition)
	{
		CourseListAdapter.selectedPosition = selectedPosition;
	}
}
