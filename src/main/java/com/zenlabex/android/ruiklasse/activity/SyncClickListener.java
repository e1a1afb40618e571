/*
 * Click handler that dismisses the extend popup if it is showing and then calls syncCommentDriver
 * with the clicked view.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {

	final ActdemonActivity activity;
	
	SyncClickListener(ActdemonActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
    	if (activity.extendPopup != null && activity.extendPopup.isShowing()) {
			activity.extendPopup.dismiss();
		}
    	activity.syncCommentDriver(v);
	}
}
