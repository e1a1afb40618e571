package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.NewPluginActivity;
import com.zenlabex.android.ruiklasse.activity.PluginManagerActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * Handles all three buttons of the plugin frame. Every click first removes the frame and clears
 * the shown flags of both tabs, so the exit icon needs no case of its own.
 */
final class PluginFrameClickListener implements View.OnClickListener {
	final PluginFloatFrame owner;

	PluginFrameClickListener(PluginFloatFrame pluginFloatFrame) {
		this.owner = pluginFloatFrame;
	}

	public final void onClick(View view) {
		this.owner.windowManager.removeView(this.owner);
		synchronized (PluginManagerActivity.lock) {
			if (PluginManagerActivity.floatingViewShown) {
				AppLogger.logInfo("FloatFrame", "去掉pluginframe，NewPluginActivity.showFrame=false");
				PluginManagerActivity.floatingViewShown = false;
			}
		}
		// the 分类 tab's flag too: its next item click would remove the frame again (not attached)
		NewPluginActivity.pluginsLoaded = false;
		switch (view.getId()) {
		// The tag holds the status code set by the frame constructor.
		case R.id.plugin_task:
			this.owner
					.onPluginAction(Integer.parseInt(String
							.valueOf(this.owner.taskButton.getTag())));
			break;
		case R.id.id_btn_auxiliary:
			this.owner
					.onPluginAction(Integer.parseInt(String
							.valueOf(this.owner.auxiliaryButton.getTag())));
			AppLogger.logError("float view", "exit");
			break;
		
		}
	}
		
}
