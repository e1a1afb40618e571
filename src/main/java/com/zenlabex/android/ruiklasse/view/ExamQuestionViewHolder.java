/*
 * Caches one exam row's views after inflation; ExamQuestionAdapter stores it as the row's tag and
 * reuses it on recycling.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ExamQuestionViewHolder {
	final ExamQuestionAdapter adapter;
	public TextView typeText;
	public ImageView statusIcon;
	public LinearLayout itemLayout;

	ExamQuestionViewHolder(ExamQuestionAdapter adapter) {
		this.adapter = adapter;
	}
}
