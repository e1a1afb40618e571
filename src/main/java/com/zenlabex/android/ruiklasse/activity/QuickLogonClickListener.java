package com.zenlabex.android.ruiklasse.activity;

import android.view.Gravity;
import android.view.View;

final class QuickLogonClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	QuickLogonClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		LoginActivity.toggleQuickLoginPopup(this.activity);
		// The popup needs a view of the activity's window as its parent.
		this.activity.quickLoginPopup.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
