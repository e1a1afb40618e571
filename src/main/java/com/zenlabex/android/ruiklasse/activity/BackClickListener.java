/*
 * Backspace key for the login keypad popup: drops one character from the activity's typed buffer
 * and shows the result in the popup input field.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	BackClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.activity.emptyText != null && this.activity.emptyText.length() > 0) {
			// Keeps the first (shown length − 1) characters, so a field showing 123 leaves 12; a
			// null or empty buffer skips the cut.
			this.activity.emptyText = this.activity.emptyText.substring(0, this.activity.popupInputText.getText().length() - 1);
		}
		this.activity.popupInputText.setText(this.activity.emptyText);
	}
}
