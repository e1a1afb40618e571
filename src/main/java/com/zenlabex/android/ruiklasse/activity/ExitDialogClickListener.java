/*
 * Opens the result screen's exit confirmation dialog when its view is tapped.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class ExitDialogClickListener implements View.OnClickListener {

	final InvestigationResultActivity activity;

	ExitDialogClickListener(InvestigationResultActivity investigationresultactivity) {
		super();
		activity = investigationresultactivity;
	}
	
	public void onClick(View v) {
		Bundle b = new Bundle();
		b.putString("title", activity.context.getString(R.string.vote_exit_title));
		b.putString("message", activity.context.getString(R.string.vote_exit_msg));
		// showDialog(int, Bundle) passes this bundle, holding the title and message strings, to
		// the activity's dialog callbacks for id 100099.
		activity.showDialog(100099, b);
	}
}
