/*
 * Leaves the result screen when its dialog button is pressed, whatever the button, through
 * ControlApiImpl calls and PollExitToTeaching.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {

	final InvestigationResultActivity activity;

	ExitConfirmListener(InvestigationResultActivity investigationresultactivity) {
		super();
		activity = investigationresultactivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		ControlApiImpl.sendOrder114();
		ControlApiImpl.clearInvestigation();
		PollExitToTeaching.start(activity);
		// finish() comes last, after the activity has been handed to PollExitToTeaching.start.
		activity.finish();
	}
}
