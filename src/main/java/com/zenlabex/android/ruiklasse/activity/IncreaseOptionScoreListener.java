/*
 * Click handler that raises optionScore by one step. It refreshes the score field and the info
 * text, filling ?1 with the count and ?2 with the score.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class IncreaseOptionScoreListener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

	IncreaseOptionScoreListener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(View v) {
		// The score is capped at 10: 9 becomes 10, and 10 is left as it is.
		if (activity.optionScore < 10) {

			activity.optionScore = activity.optionScore + 1;
			activity.scoreValueEdit.setText(String.valueOf(activity.optionScore));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
	}
}
