/*
 * Caches one teacher row's views; TeacherQuestionListAdapter keeps it in the row's tag for reuse.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class TeacherQuestionViewHolder {
	final TeacherQuestionListAdapter adapter;
	public TextView typeText;
	public LinearLayout itemLayout;

	TeacherQuestionViewHolder(TeacherQuestionListAdapter adapter) {
		this.adapter = adapter;
	}
}
