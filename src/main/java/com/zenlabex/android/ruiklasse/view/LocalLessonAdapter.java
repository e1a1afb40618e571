/*
 * Feeds a list view with one row per local lesson, where each list element is a String used as the
 * row's name. The constructor decodes the list background from the skin path. getView inflates or
 * reuses a row through a LocalLessonViewHolder tag and gives every bound row the same background.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.ArrayList;
import java.util.List;

public final class LocalLessonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List lessons;
	private Bitmap listBackground;
	private Drawable listBackgroundDrawable;
	private Bitmap listBackgroundClick;

	public LocalLessonAdapter(Activity context, List list) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes an empty one, so getCount reports zero instead of failing.
		this.lessons = list == null ? new ArrayList(): list;
		listBackground =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg.png");
		if(listBackground != null){
			listBackgroundDrawable = new BitmapDrawable(listBackground);
		}
		listBackgroundClick =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg_click.png");
	}

	/**
	 * Get the number of the local lesson items.
	 */
	@Override
	public int getCount() {
		return lessons.size();
	}

	/**
	 * Get the local lesson item by position.
	 */
	@Override
	public Object getItem(int position) {
		return position < lessons.size() ? lessons.get(position) : null;
	}

	/**
	 * Item ids are not used; always 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0L;
	}

	/**
	 * Get the view for each local lesson item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalLessonViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_lesson_item, null);
			holder = new LocalLessonViewHolder(this);
			holder.lessonNameText = (TextView) convertView.findViewById(R.id.lessonname);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.local_lesson_list_item);
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (LocalLessonViewHolder) convertView.getTag();
		}
		
		// An empty list or a null element returns the row unchanged. Otherwise the element is cast
		// to String, so any non-String entry fails here.
		if (lessons == null || lessons.size() <= 0 || lessons.get(position) == null){
			return convertView;
		} else {
			String lesson = (String) lessons.get(position);
			// Every row shares one background drawable, which is null if the skin file could not
			// be decoded.
			holder.itemLayout.setBackgroundDrawable(listBackgroundDrawable);
			holder.lessonNameText.setText(lesson);
		}
		return convertView;
	}
}
