/*
 * Click handler for the start-time button that opens a 24-hour TimePickerDialog preset from the
 * button's "hour:minute" label; StartTimeSetListener writes the picked time back to that button.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

final class StartTimeClickListener implements View.OnClickListener{
	final MainBoardActivity activity;

	private final Button timeButton;

	StartTimeClickListener(MainBoardActivity activity,Button button){
		this.activity   = activity;
		timeButton      = button;
	}
	
	@Override
	public final void onClick(View v) {
		String[] time = timeButton.getText().toString().split(":");
		// activity.currentDialog is shared with the end-time button, so only one picker is open at a
		// time.
		if (activity.currentDialog == null || !activity.currentDialog.isShowing()) {
			// The Integer values are unboxed to int; a label without a colon or with non-numeric
			// parts throws before any dialog opens.
			activity.currentDialog = new TimePickerDialog(activity.activity, new StartTimeSetListener(this,timeButton), Integer.valueOf(time[0]), Integer.valueOf(time[1]), true);
			activity.currentDialog.show();
		}
	}
}
