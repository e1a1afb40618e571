/*
 * Passes download progress and status events on to the listener that DownloadManager keeps in
 * listenerRef. The reference is read again on each event, so an unset or empty reference only
 * produces a debug line. After a status of 6, 4 or 0, it asks the manager to scan its tasks
 * whether or not a listener received the event.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.data.paper.DownloadListener;

/**
 * 文件下载监听器
 */
final class DownloadManagerListener implements DownloadListener
{
	final DownloadManager downloadManager;

	DownloadManagerListener(DownloadManager downloadmanager)
	{
		downloadManager = downloadmanager;
	}

	@Override
	public final void onProgressChanged(String identifyCode, long recevied, long total)
	{
		DownloadListener listener = null;
		if (downloadManager.listenerRef != null)
		{
			// The reference is read per event rather than cached, so a listener swapped in later
			// gets the next event.
			listener = (DownloadListener) downloadManager.listenerRef.get();
		}
		if (listener != null)
		{
			listener.onProgressChanged(identifyCode, recevied, total);
		}
		else
		{
			AppLogger.logDebug("DownloadManager", "onDownloadedChange listener is null");
		}
	}

	@Override
	public final void onStatusChanged(String identifyCode, int status, String filePath)
	{
		DownloadListener listener = null;
		if (downloadManager.listenerRef != null)
		{
			listener = (DownloadListener) downloadManager.listenerRef.get();
		}
		if (listener != null)
		{
			listener.onStatusChanged(identifyCode, status, filePath);
		}
		else
		{
			AppLogger.logDebug("DownloadManager", "onStatusChange listener is null");
		}

		// The rescan runs after forwarding, so the outside listener sees this status before
		// scanTasks is called.
		if (status == 6 || status == 4 || status == 0)
		{
			downloadManager.scanTasks();
		}

	}

}
