/*
 * Handles the negative button of the download-failure dialog that PluginHandler builds. It drops
 * the failed plugin from pluginMap and resets its list item to status 0 with progress 100. It then
 * deletes the plugin's folder under RuiKlasse/apk on external storage and redraws the plugin list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.io.File;

final class CancelDownloadListener implements DialogInterface.OnClickListener {

	final PluginHandler owner;

	private final String pluginId;

	CancelDownloadListener(PluginHandler owner, String pluginId) {
		this.owner = owner;
		this.pluginId = pluginId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Clearing refreshing lets PluginProgressTask raise a failure dialog again on a later
		// tick.
		owner.activity.refreshing = false;
		PluginItem2 item;
		if (pluginId != null && NewPluginActivity.pluginMap != null) {
			NewPluginActivity.pluginMap.containsKey(pluginId);
		}
		NewPluginActivity.pluginMap.remove(pluginId);
		item = owner.activity.findPlugin(pluginId);
		if (item != null) {
			item
			.setStatus(0);
			item.setProgress(100);
		}
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/apk/" + pluginId + "/");
		CommonUtils.deleteDirectory(file);
		owner.activity.adapter.notifyDataSetChanged();
	}
}
