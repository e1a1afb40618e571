package com.zenlabex.android.ruiklasse.view;

import android.view.View;

/**
 * Passes the taps on the palette's tools to the palette.
 */
final class PaletteToolClickListener implements View.OnClickListener {
	final PaletteLayout layout;

	PaletteToolClickListener(PaletteLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.onToolClick(v);
	}
}
