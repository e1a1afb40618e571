/*
 * Click handler that raises optionCount by 5. It then shows the new count and rebuilds the info
 * text with the count in ?1 and the score in ?2.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class IncreaseOptionCountBy5Listener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

	IncreaseOptionCountBy5Listener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(View v) {
		// The sum is checked before adding, so the count never passes 10: 5 becomes 10, and 6 is
		// left unchanged.
		if (activity.optionCount + 5 <= 10) {

			activity.optionCount = activity.optionCount + 5;
			activity.countValueEdit.setText(String.valueOf(activity.optionCount));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
	}
}
