package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class QuickLoginCancelListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	QuickLoginCancelListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.quickLoginPopup.dismiss();
	}
}
