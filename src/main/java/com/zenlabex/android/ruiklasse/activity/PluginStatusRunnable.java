/*
 * Runs on the main thread after each PluginProgressTask tick. Every item in every plugin group
 * that has status 1 and the busy flag set gets the install dialog. Clearing busy keeps later ticks
 * from showing that dialog again for the same item.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.view.PluginGroup;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.util.List;

final class PluginStatusRunnable implements Runnable {

	final PluginProgressTask progressTask;

	PluginStatusRunnable(PluginProgressTask progressTask) {
		this.progressTask = progressTask;
	}

	@Override
	public final void run() {
		if (progressTask.activity.pluginGroups != null
				&& progressTask.activity.pluginGroups.size() != 0) {
			for (PluginGroup group : (List<PluginGroup>) progressTask.activity.pluginGroups) {
				if (group.getItems() != null && group.getItems().size() > 0) {
					for (int i = 0; i < group.getItems().size(); i++) {
						PluginItem2 item = (PluginItem2) group.getItems().get(i);
						if (item.getStatus() == 1
								&& item.isBusy()) {
							ApkHelper.showInstallDialog(item.getPackageName(), item.getApkId());
							item.setBusy(false);
						}
					}
				}
			}
		}
		// The list is redrawn even when there are no groups, so progress set on the timer thread
		// becomes visible here.
		progressTask.activity.adapter.notifyDataSetChanged();
	}
}
