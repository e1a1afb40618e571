package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a lesson on the teaching screen: the icon of each part's kind (the parser keeps
 * its resource id in order) and the part's name (subtitle).
 */
public final class LessonComponentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<LessonShortcut> components;

	public LessonComponentAdapter(Activity activity, List<LessonShortcut> components) {
		this.inflater = LayoutInflater.from(activity);
		this.components = components == null ? new ArrayList<LessonShortcut>() : components;
	}

	@Override
	public int getCount() {
		return components.size();
	}

	@Override
	public Object getItem(int position) {
		return components.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lesson_component_item, null);
		}
		LessonShortcut component = components.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.lesson_component_icon);
		TextView name = (TextView) convertView.findViewById(R.id.lesson_component_name);
		if (component.order != 0) {
			icon.setImageResource(component.order);
		} else {
			icon.setImageDrawable(null);
		}
		name.setText(component.subtitle);
		return convertView;
	}
}
