/*
 * Moves forward on click: through the web view's history in URL mode, and to the next course page
 * otherwise.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {

	final ResourceActivity activity;

	ForwardClickListener(ResourceActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.urlMode) {
			activity.webView.goForward();
		} else {
			activity.nextPage();
		}
	}
}
