/*
 * Callback through which a download task reports its status changes and its byte progress.
 */
package com.zenlabex.android.ruiklasse.data.paper;

public interface DownloadListener {
	public void onStatusChanged(String id, int status, String filename);

	public void onProgressChanged(String id, long downloaded, long fileLength);
}
