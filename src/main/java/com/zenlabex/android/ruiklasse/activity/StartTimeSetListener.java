/*
 * Time-set callback that replaces the start-time button's label with the picked time, formatted by
 * MainBoardActivity.formatTime, which StartTimeClickListener parses on its next click.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

final class StartTimeSetListener  implements TimePickerDialog.OnTimeSetListener{
	
	final StartTimeClickListener owner;

	private final Button timeButton;

	StartTimeSetListener(StartTimeClickListener owner, Button timeButton){
		this.owner      = owner;
		this.timeButton = timeButton;
	}
	
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		timeButton.setText(MainBoardActivity.formatTime(hourOfDay, minute));

	}
}
