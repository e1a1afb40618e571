/*
 * Handles the ten-groups button of GroupSelectTeacherSetActivity. It stores 10 in groupCount and
 * repaints buttons 2 to 10 so that only button 10 shows selectedBackground, which keeps one choice
 * highlighted at a time.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class GroupCount10Listener implements
		android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		// GroupSetConfirmListener sends this value on confirm and treats -1 as no choice made yet.
		activity.groupCount = 10;
		activity.groupButton2.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton3.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton4.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton5.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton6.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton7.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton8.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton9.setBackgroundDrawable(activity.normalBackground);
		activity.groupButton10.setBackgroundDrawable(activity.selectedBackground);
	}

	GroupCount10Listener(GroupSelectTeacherSetActivity activity) {
		this.activity = activity;
	}

	final GroupSelectTeacherSetActivity activity;
}
