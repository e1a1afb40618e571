/*
 * Click handler that lowers optionScore by 5. It writes the new score to its field and rebuilds
 * the info text with the count in ?1 and the score in ?2.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class DecreaseOptionScoreBy5Listener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

	DecreaseOptionScoreBy5Listener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(View v) {
		// Scores of 6 or more drop by 5, so the result stays at least 1: 7 becomes 2, and 5 is
		// left as it is.
		if (activity.optionScore >= 6) {
			activity.optionScore = activity.optionScore - 5;
			activity.scoreValueEdit.setText(String.valueOf(activity.optionScore));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
	}
}
