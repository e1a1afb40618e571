/*
 * Opens the audio list popup when the user clicks, but only after the web view has loaded a URL;
 * before that getUrl returns null and the click does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.Gravity;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class AudioListClickListener implements View.OnClickListener {

	final ResourceActivity activity;

	AudioListClickListener(ResourceActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.webView.getUrl() != null) {
			activity.showAudioPopup();

			View parent = v.getRootView();
			// Gravity.CENTER with zero offsets centres the popup in the root window of the clicked
			// view.
			activity.audioPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
}
