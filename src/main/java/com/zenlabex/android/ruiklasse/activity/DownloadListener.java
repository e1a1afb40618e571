package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;

/**
 * 更新包下载监听：进度显示在进度对话框上，下载完成后启动安装，失败时询问是否重试。
 */
final class DownloadListener implements com.zenlabex.android.ruiklasse.data.paper.DownloadListener {
	private final ProgressDialog progressDialog;
	private final String taskId;

	final FlashActivity activity;

	DownloadListener(FlashActivity activity, ProgressDialog progressDialog, String taskId) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.taskId = taskId;
	}

	@Override
	public final void onStatusChanged(String id, int status, String fileName) {
		if (!this.taskId.equals(id)) {
			return;
		}
		// 4: 下载完成；0: 下载失败
		if (status == 4) {
			this.activity.handler.post(new ApkInstaller(this, this.progressDialog, fileName));
		} else if (status == 0) {
			this.activity.handler.post(new DownloadFailDialog(this, this.progressDialog,
					this.activity.downloadManager, id, fileName));
		}
	}

	@Override
	public final void onProgressChanged(String id, long downloaded, long fileLength) {
		if (this.taskId.equals(id)) {
			this.activity.handler.post(new DownloadProgressUpdater(this, downloaded, fileLength, this.progressDialog));
		}
	}
}
