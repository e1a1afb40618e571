/*
 * Confirm-button handler for the back dialog of InvestigationSettingActivity. It sends order 114
 * through the ControlApiImpl singleton, logs the exit, starts PollExitToTeaching with the activity
 * and then finishes the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class BackConfirmListener implements DialogInterface.OnClickListener {
	final InvestigationSettingActivity activity;

	BackConfirmListener(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int sure) {
		// The order goes out first, and the activity is finished only after PollExitToTeaching has
		// been handed the activity.
		ControlApiImpl.getInstance().sendOrder114();
		AppLogger.logDebug(InvestigationSettingActivity.logTag,
				"InvestigationSettingActivity  onBackPressed finish to start TeachingActivity");
		PollExitToTeaching.start(activity);
		activity.finish();
	}
}
