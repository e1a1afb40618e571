/*
 * Click handler that raises optionScore by 5. It then shows the new score and rebuilds the info
 * text with the count in ?1 and the score in ?2.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class IncreaseOptionScoreBy5Listener implements View.OnClickListener {
    final InvestigationSettingActivity activity;

	IncreaseOptionScoreBy5Listener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(View v) {
		// The sum is tested before adding, so the score never exceeds 10: 4 becomes 9, and 6 is
		// left unchanged.
		if (activity.optionScore + 5 <= 10) {

			activity.optionScore = activity.optionScore + 5;
			activity.scoreValueEdit.setText(String.valueOf(activity.optionScore));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
	}
}
