package com.zenlabex.android.ruiklasse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one InvestigationAdapter row: its number, its score text and up to ten stars.
 */
final class ItemViewHolder {
	final InvestigationAdapter adapter;
	TextView idText;
	TextView scoreText;
	LinearLayout starLayout;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	ImageView star4;
	ImageView star5;
	ImageView star6;
	ImageView star7;
	ImageView star8;
	ImageView star9;
	ImageView star10;
	int position;

	ItemViewHolder(InvestigationAdapter adapter) {
		this.adapter = adapter;
	}
}
