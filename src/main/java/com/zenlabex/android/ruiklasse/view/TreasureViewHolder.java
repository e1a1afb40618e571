package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of the treasure progress list: the stage number and the success and fail
 * counts of its gold, silver and copper boxes.
 */
final class TreasureViewHolder {
	TextView levelView;
	TextView goldSuccessView;
	TextView goldFailView;
	TextView silverSuccessView;
	TextView silverFailView;
	TextView copperSuccessView;
	TextView copperFailView;
	LinearLayout itemLayout;
	LinearLayout goldInfoLayout;
	LinearLayout silverInfoLayout;
	LinearLayout copperInfoLayout;
	final TreasureProgressAdapter owner;

	TreasureViewHolder(TreasureProgressAdapter adapter) {
		owner = adapter;
	}
}
