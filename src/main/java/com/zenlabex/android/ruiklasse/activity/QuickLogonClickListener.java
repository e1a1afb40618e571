package com.zenlabex.android.ruiklasse.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class QuickLogonClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	QuickLogonClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.closePopWindow();

		LayoutInflater inflater = this.activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.login_pop, null, false);
		this.activity.popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
}
