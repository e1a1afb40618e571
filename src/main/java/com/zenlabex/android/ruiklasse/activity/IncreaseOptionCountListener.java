/*
 * Click handler that raises optionCount by one step. It refreshes the count field and the info
 * text, filling ?1 with the count and ?2 with the score.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class IncreaseOptionCountListener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

    IncreaseOptionCountListener(InvestigationSettingActivity investigationsettingactivity) {
		super();
        activity = investigationsettingactivity;
    }

    @Override
    public final void onClick(View v) {
		// The count is capped at 10: 9 becomes 10, and 10 stays where it is.
		if (activity.optionCount < 10) {

			activity.optionCount = activity.optionCount + 1;
			activity.countValueEdit.setText(String.valueOf(activity.optionCount));
			activity.infoTextView.setText(activity.context.getResources().getString(
					R.string.investigation_setting_info)
					.replace("?1", String.valueOf(activity.optionCount))
					.replace("?2", String.valueOf(activity.optionScore)));
		}
    }
}
