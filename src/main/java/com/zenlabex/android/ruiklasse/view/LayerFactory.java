package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.view.View;

/**
 * Builds the layers that screens lay over their page.
 */
public final class LayerFactory {

	private LayerFactory() {
	}

	/**
	 * A modal layer takes every touch; a non-modal one passes unused touches to the page below.
	 */
	public static PopupDialog createLayer(Activity activity, View content, boolean modal) {
		return new PopupDialog(activity, content, modal);
	}
}
