package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	BackClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.activity.inputBuffer != null && this.activity.inputBuffer.length() > 0) {
			this.activity.inputBuffer = this.activity.inputBuffer.substring(0, this.activity.inputField.getText().length() - 1);
		}
		this.activity.inputField.setText(this.activity.inputBuffer);
	}
}
