/*
 * Click handler for the floating drawer button; its onClick body is empty, so taps are handled by
 * FloatDrawerTouchListener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class FloatDrawerClickListener implements View.OnClickListener {
	final FloatDrawerView drawerView;

	FloatDrawerClickListener(FloatDrawerView drawerView) {
		this.drawerView = drawerView;
	}

	@Override
	public void onClick(View v) {

	}
}
