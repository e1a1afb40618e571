/*
 * Holds one list row's widgets together with its row index and owning adapter; no field has any
 * logic here.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

final class ItemViewHolder3 {
	public TextView titleView;
	public TextView scoreView;
	public LinearLayout optionLayout;
	public TextView accuracyView;
	/**
	 * itemView is the only field of the custom AnswerLineView type; the rest are stock Android
	 * widgets.
	 */
	public AnswerLineView itemView;
	public RadioGroup optionGroup;
	public LinearLayout rowLayout;
	public LinearLayout bottomLayout;
	public Button actionButton;
	public TextView idView;
	public int index;

	/**
	 * container has package access, unlike the public widget fields.
	 */
	LinearLayout container;
	final SubmitResultsAdapter adapter;

	ItemViewHolder3(SubmitResultsAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView imageView;
	public ImageView statusIcon;
	public LinearLayout contentLayout;
}
