/*
 * Positive button of the download-failure dialog. It closes the dialog and clears refreshing so
 * PluginProgressTask can report a later failure. It then restarts the download task found by the
 * plugin's package id.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;

// 重新下载
final class RetryDownloadListener implements DialogInterface.OnClickListener {

	final PluginHandler owner;

	private final String pluginId;

	RetryDownloadListener(PluginHandler owner, String pluginId) {
		this.owner = owner;
		this.pluginId = pluginId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.refreshing = false;
		DownloadTaskInfo task = owner.activity.downloadManager.findTaskByIdentifyCode(this.pluginId);
		owner.activity.downloadManager.restartTask(task.getTaskId());
	}
}
