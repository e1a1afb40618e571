package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	CancelClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.popupWindow.dismiss();
	}
}
