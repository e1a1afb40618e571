/*
 * Click handler that lowers optionScore by one step. It updates the score field and rebuilds the
 * info text, filling ?1 with the count and ?2 with the score.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class DecreaseOptionScoreListener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

	DecreaseOptionScoreListener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(View v) {
		// The guard keeps the score at or above 1: 2 becomes 1, and a score of 1 is left
		// unchanged.
		if (activity.optionScore > 1) {

			activity.optionScore = activity.optionScore - 1;
			activity.scoreValueEdit.setText(String.valueOf(activity.optionScore));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
	}
}
