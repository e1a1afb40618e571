/*
 * Caches one strip cell's views; HorizontalQuestionAdapter keeps it in the cell's tag for reuse.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class HorizontalQuestionViewHolder {
	final HorizontalQuestionAdapter adapter;
	public LinearLayout layout;
	public TextView numberText;

	HorizontalQuestionViewHolder(HorizontalQuestionAdapter adapter) {
		this.adapter = adapter;
	}
}
