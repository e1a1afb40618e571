/*
 * Handles the back button of the group-count screen. It calls ControlApiImpl.sendTreasureOrder
 * with "0", logs the step, and starts PollExitToTeaching with this activity. The activity is then
 * finished, so the screen closes right after that hand-off.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class GroupSetBackListener implements
		android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		ControlApiImpl.getInstance();
		ControlApiImpl.sendTreasureOrder("0");
		AppLogger
				.logDebug("GroupSelectTeacherSetActivity",
						"GroupSelectTeacherSetActivity onBackPressed ,restart TeachingActivity");
		PollExitToTeaching.start(activity);
		activity.finish();
	}

	GroupSetBackListener(GroupSelectTeacherSetActivity activity) {
		this.activity = activity;
	}

	final GroupSelectTeacherSetActivity activity;
}
