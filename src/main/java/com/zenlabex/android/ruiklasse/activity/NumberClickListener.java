/*
 * Digit key for the login keypad popup: each tap plays a scale animation on the key, appends the
 * key's tag to the typed buffer and shows the buffer in the input field.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenlabex.android.ruiklasse.R;

final class NumberClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	NumberClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		v.startAnimation(AnimationUtils.loadAnimation(this.activity.context, R.anim.scale_mb_cs));
		// The tag's string form is appended, so buffer "12" and tag 3 give "123"; a key without a
		// tag throws.
		this.activity.emptyText += v.getTag().toString();
		this.activity.popupInputText.setText(this.activity.emptyText);
	}
}
