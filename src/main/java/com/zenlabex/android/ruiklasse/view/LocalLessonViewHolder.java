package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view holder for each local lesson in the local lesson list, which caches
 * UI elements including the name text view and the item layout.
 */
final class LocalLessonViewHolder {
	public LinearLayout itemLayout;

	public TextView lessonNameText;
	/**
	 * Set once when the row view is inflated.
	 */
	public int position;
	/**
	 * The adapter that created this holder. getView itself does not read it.
	 */
	final LocalLessonAdapter owner;

	LocalLessonViewHolder(LocalLessonAdapter adapter) {
		owner = adapter;
	}
}
