/*
 * Clear key for the login keypad popup: empties both the input field and the typed buffer, so
 * later key presses start over.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class CleanClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	CleanClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.popupInputText.setText("");
		this.activity.emptyText = "";
	}
}
