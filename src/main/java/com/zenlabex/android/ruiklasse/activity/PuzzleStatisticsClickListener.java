/*
 * Click handler that dismisses an open extend popup before passing the view to the activity's
 * btn_Puzzle_statistics method.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class PuzzleStatisticsClickListener implements View.OnClickListener {

	PuzzleStatisticsClickListener(final ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.extendPopup != null && activity.extendPopup.isShowing()) {
			activity.extendPopup.dismiss();
		}
		activity.btn_Puzzle_statistics(v);
	}
	// Member Field
	final ActdemonActivity activity;
}
