/*
 * Downloads one fixed-size block of a file with an HTTP Range request and appends it to the
 * block's local file, resuming after the bytes already fetched. run reports its state to the
 * DownloadThreadListener at each step: 0 when constructed and 1 on start. It then reports 2 after
 * a requested stop, 3 when the block is complete, or 4 on any exception. requestStop only sets a
 * volatile flag that DownloadResponseResolver checks between reads.
 */
package com.zenlabex.android.ruiklasse.data.paper;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

public final class DownloadThread extends Thread {
	private String url;
	/**
	 * Volatile because it is written by the stopping thread and read by this one inside the read
	 * loop.
	 */
	volatile boolean stopRequested = false;
	File file;
	private long blockSize;
	int threadId = -1;
	/**
	 * Bytes of this block already fetched, including those from earlier runs;
	 * DownloadResponseResolver adds to it as it writes.
	 */
	long downloaded;
	long startTime;
	private long endTime;
	private byte state = 0;
	DownloadThreadListener listener;

	public DownloadThread(String url, File file, long blockSize,
			long downloaded, int threadId, DownloadThreadListener listener) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.threadId = threadId;
		this.downloaded = downloaded;
		this.listener = listener;
		state = 0;
		listener.onThreadStateChanged(threadId, state);
	}

	public void requestStop() {
		stopRequested = true;
	}

	public byte getDownloadState() {
		return state;
	}

	@Override
	public void run() {
		state = 1;
		listener.onThreadStateChanged(threadId, state);
		// A block whose downloaded count has reached blockSize is reported as complete without any
		// request.
		if (downloaded < blockSize) {
			try {
				AppLogger.logInfo("DownloadThread", "Thread " + threadId
						+ " starts :" + url);
				HttpGet httpget = new HttpGet(url);
				// Thread ids start at 1. Example: blockSize 1000, threadId 2 and downloaded 300
				// give startPos 1300 and endPos 1999, so the header asks for bytes=1300-1999.
				long startPos = blockSize * (threadId - 1) + downloaded;
				long endPos = blockSize * threadId - 1;
				AppLogger.logDebug("DownloadThread", "Thread " + threadId
						+ " startPos = " + startPos + " endPos = " + endPos);
				httpget.addHeader("Range", "bytes=" + startPos + "-" + endPos);
				httpget.addHeader("Connection", "Keep-Alive");
				HttpClientManager.getInstance().execute(httpget,
						new DownloadResponseResolver(this, startPos));
				// The resolver leaves its loop either at the end of the stream or on the stop
				// flag, so the flag decides between state 2 and state 3.
				if (stopRequested) {
					AppLogger.logInfo("DownloadThread", "Thread " + threadId
							+ " stopped. It has downloaded " + downloaded
							+ " bytes.");
					state = 2;
					listener.onThreadStateChanged(threadId, state);
				} else {
					// The +1 below keeps the divisor above zero when start and end fall in the
					// same millisecond; the speed is in bytes per millisecond.
					endTime = System.currentTimeMillis();
					AppLogger.logInfo("DownloadThread", "Thread " + threadId
							+ " download finish.  spend time = "
							+ (endTime - startTime) + "ms " + "downloadLength = "
							+ downloaded + " speed = " + downloaded
							/ (endTime - startTime + 1));
					state = 3;
					listener.onThreadStateChanged(threadId, state);
				}

			} catch (Exception e) {
				AppLogger.logInfo("DownloadThread", "Thread " + threadId
						+ " download error.", e);
				state = 4;
				listener.onThreadStateChanged(threadId, state);
			}
		} else {
			state = 3;
			listener.onThreadStateChanged(threadId, state);
		}
	}
}
