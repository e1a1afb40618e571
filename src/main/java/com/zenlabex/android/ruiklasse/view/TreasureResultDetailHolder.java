package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of a student's treasure result: the stage number and the state of its
 * gold, silver and copper boxes.
 */
final class TreasureResultDetailHolder {
	TextView serialNumberText;
	ImageView goldBoxImage;
	ImageView silverBoxImage;
	ImageView copperBoxImage;
	LinearLayout goldBoxInfoLayout;
	LinearLayout silverBoxInfoLayout;
	LinearLayout copperBoxInfoLayout;
	LinearLayout itemLayout;
	LinearLayout mainItemLayout;
	final TreasureResultDetailAdapter owner;

	TreasureResultDetailHolder(TreasureResultDetailAdapter adapter) {
		owner = adapter;
	}
}
