/*
 * Callbacks through which a download thread reports its state changes and each chunk it writes.
 */
package com.zenlabex.android.ruiklasse.data.paper;

public interface DownloadThreadListener {
	public void onThreadStateChanged(int threadId, int state);

	public void onThreadProgress(int threadId, int readCount, long downloaded);
}
