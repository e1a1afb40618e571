/*
 * Lowers the option count by one per tap, then refreshes the count field and the info text that
 * quotes both the count and the score.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class DecreaseClickListener implements android.view.View.OnClickListener {

	final InvestigationSettingActivity activity;
	
	DecreaseClickListener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	public void onClick(View view) {
		// The count never drops below 1, so at 1 a tap changes nothing.
		if (activity.optionCount > 1) {
			--activity.optionCount;

			activity.countValueEdit.setText(String.valueOf(activity.optionCount));

			activity.infoTextView.setText(activity.context.getResources().getString(R.string.investigation_setting_info).replace("?1", String.valueOf(activity.optionCount)).replace("?2", String.valueOf(activity.optionScore)));
		}
	}
}
