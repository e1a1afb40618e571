/*
 * Toggles the resource screen between a full-width left pane and the normal split with the right
 * pane, and switches the zoom button picture to match.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class ZoomToggleClickListener implements View.OnClickListener {

	final ResourceActivity activity;

	ZoomToggleClickListener(ResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// leftPaneExpanded true means the left pane is expanded and the right pane hidden. Each
		// click flips it.
		if (!this.activity.leftPaneExpanded) {
			this.activity.rightLayout.setVisibility(View.GONE);
			// Filling the parent in both directions lets the left pane take the space the hidden
			// right pane gave up.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			this.activity.leftLayout.setLayoutParams(params);
			this.activity.urlZoomButton.setBackgroundResource(R.drawable.teaching_zoom_s);
			this.activity.leftPaneExpanded = true;
		} else {
			this.activity.rightLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
			// With width 0 and weight 1030, LinearLayout shares out the width by weight, so the
			// left pane's share depends on the right pane's weight.
			params.weight = 1030;
			this.activity.leftLayout.setLayoutParams(params);
			this.activity.urlZoomButton.setBackgroundResource(R.drawable.teaching_zoom);
			this.activity.leftPaneExpanded = false;
		}
	}
}
