package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class SettingExitClickListener implements View.OnClickListener {

	final InvestigationSettingActivity activity;

	SettingExitClickListener(InvestigationSettingActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * On tap, asks the settings screen to show its exit dialog, with the title and message taken
	 * from string resources.
	 */
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("title", activity.context.getString(R.string.vote_exit_title));
		bundle.putString("message", activity.context.getString(R.string.vote_exit_msg));
		// This uses the same dialog id, 100099, and the same bundle keys as the result screen's
		// exit button.
		activity.showDialog(100099, bundle);
	}
}
