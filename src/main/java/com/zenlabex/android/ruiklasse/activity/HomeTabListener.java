/*
 * Click listener that switches the owning PluginFrameActivity's tab host to the tab tagged "home".
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

//主页切换监听器
final class HomeTabListener implements View.OnClickListener {

	final PluginFrameActivity activity;
	
	HomeTabListener(PluginFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {// 回到home界面
		activity.tabHost.setCurrentTabByTag("home");
	}
}
