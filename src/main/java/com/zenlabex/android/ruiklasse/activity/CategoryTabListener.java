/*
 * Click listener that switches the owning PluginFrameActivity's tab host to the tab tagged
 * "catagory".
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

//分类切换
final class CategoryTabListener implements View.OnClickListener {

	final PluginFrameActivity activity;
	
	CategoryTabListener(PluginFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.tabHost.setCurrentTabByTag("catagory");
	}
}
