/*
 * Click handler that lowers the activity's optionCount by 5. It then refreshes the count field and
 * the info text, whose ?1 and ?2 placeholders are filled with the current count and score.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class DecreaseOptionCountBy5Listener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

	DecreaseOptionCountBy5Listener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(View v) {
		// Only counts above 5 are lowered, so a positive count stays at least 1: 8 becomes 3, and
		// 5 is left unchanged.
		if (activity.optionCount > 5) {

			activity.optionCount = activity.optionCount - 5;
			activity.countValueEdit.setText(String.valueOf(activity.optionCount));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
	}

}
