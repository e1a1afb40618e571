package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view holder for each action in the action list, which caches UI
 * elements including the item layout and the index, name and time text views.
 */
final class ActionViewHolder {
	LinearLayout itemLayout;
	TextView indexText;
	TextView actionNameText;
	TextView actionTimeText;
	/**
	 * The adapter that created this holder. getView itself does not read it.
	 */
	final LessonReplaySelectActionAdapter owner;

	ActionViewHolder(
			LessonReplaySelectActionAdapter adapter) {
		owner = adapter;
	}
}
