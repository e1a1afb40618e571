/*
 * Turns a tap on a row's indicator icon into a new attempts value for that row.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.ProgressInfo;

final class ItemClickListener implements android.view.View.OnClickListener {

	final InvestigationAdapter adapter;
	private final int position;

	ItemClickListener(InvestigationAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		if (!adapter.locked) {
			// Tag 306 (row 3, icon index 6) gives 306 % 100 + 1 = 7.
			int score = ((Integer) view.getTag()).intValue() % 100 + 1;
			
			// Tapping the icon that equals the current attempts resets attempts to 0; any other
			// icon sets attempts to that icon's number.
			if (((ProgressInfo) adapter.items.get(position)).getAttempts() != score) {
				((ProgressInfo) adapter.items.get(position)).setAttempts(score);
			} else {
				((ProgressInfo) adapter.items.get(position)).setAttempts(0);
			} 
			// The list then calls getView again, so the icons show the new value.
			adapter.notifyDataSetChanged();
		}
	}
}
