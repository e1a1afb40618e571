package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

import java.util.List;

/**
 * A component in the lesson overview's list: a courseware opens page by page in
 * ResourcePptActivity, any other component in the screen LessonSaxHandler built its intent for.
 */
final class LessonStartItemClickListener implements AdapterView.OnItemClickListener {
	final LessonStartActivity activity;
	private final List<LessonShortcut> items;

	LessonStartItemClickListener(LessonStartActivity activity, List<LessonShortcut> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LessonShortcut item = items.get(position);
		Intent intent = item.intent;
		if (item.position == 4) {
			intent = new Intent(activity, ResourcePptActivity.class);
			intent.putExtra("path", item.key);
		}
		activity.startActivity(intent);
	}
}
