/*
 * Time-set callback that writes the picked hour and minute, formatted by
 * MainBoardActivity.formatTime, back onto the end-time button it was given.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener{

	final EndTimeClickListener owner;

	private final Button timeButton;

	EndTimeSetListener(EndTimeClickListener owner, Button timeButton){
		this.owner      = owner;
		this.timeButton = timeButton;
	}

	@Override
	public final void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
		timeButton.setText(MainBoardActivity.formatTime(hourOfDay, minute));

	}

}
