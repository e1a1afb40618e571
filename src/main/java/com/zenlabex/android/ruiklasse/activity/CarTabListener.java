/*
 * Click listener that switches the owning PluginFrameActivity's tab host to the tab tagged "car".
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

//切换到"car"标签页
final class CarTabListener implements View.OnClickListener {

	final PluginFrameActivity activity;
	
	CarTabListener(PluginFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.tabHost.setCurrentTabByTag("car");
	}
}
