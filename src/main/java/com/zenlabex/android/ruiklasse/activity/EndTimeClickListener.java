/*
 * Click handler for the end-time button that opens a 24-hour TimePickerDialog preset to the
 * button's current time, with an EndTimeSetListener writing the chosen time back to the same
 * button.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

final class EndTimeClickListener implements View.OnClickListener{

	final MainBoardActivity activity;

	private final Button timeButton;

	EndTimeClickListener(MainBoardActivity activity,Button button){
		this.activity   = activity;
		timeButton      = button;
	}

	@Override
	public final void onClick(View v) {
		// The label must read "hour:minute"; text without a colon or with non-numeric parts throws
		// during parsing below.
		String[] time = timeButton.getText().toString().split(":");
		// activity.currentDialog is shared with the start-time button; true selects 24-hour mode.
		if (activity.currentDialog == null || !activity.currentDialog.isShowing()) {
			activity.currentDialog = new TimePickerDialog(activity.activity, new EndTimeSetListener(this,timeButton), Integer.valueOf(time[0]).intValue(), Integer.valueOf(time[1]).intValue(), true);
			activity.currentDialog.show();
		}
	}
}
