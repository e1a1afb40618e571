/*
 * Writes one download thread's HTTP response body into that thread's file, appending to whatever
 * earlier runs saved. It works through fields of the owning DownloadThread: its file, its stop
 * flag, its byte counter and its listener, which is told about each chunk as it is written.
 */
package com.zenlabex.android.ruiklasse.data.paper;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.resolver.BaseResponseResolver;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DownloadResponseResolver extends BaseResponseResolver {

	final DownloadThread owner;
	
	/**
	 * Used only in the log line; the requested range itself is set by DownloadThread.
	 */
	private final long startPosition;
	
	DownloadResponseResolver(DownloadThread owner, long startPosition) {
		super();
		this.owner = owner;
		this.startPosition = startPosition;
	}

	/**
	 * Appends the response body to the thread's file until the stream ends
	 * or the thread is asked to stop.
	 */
	@Override
	protected Object parseBody(DownloadResponse response) throws IOException {
		InputStream inStream = null;
		byte[] buf = null;
		int ch = -1;
		FileOutputStream fs = null;
		try {
			inStream = response.getStream();
			buf = new byte[32768];
			owner.startTime = System.currentTimeMillis();
			AppLogger.logInfo("DownloadThread", "Thread " + owner.threadId
					+ " start download from position " + startPosition
					+" start at " + owner.startTime);
			fs = new FileOutputStream(owner.file, true);
			// The stop flag is checked only between reads, so a stop takes effect once the current
			// read returns.
			while (!owner.stopRequested) {
				ch = inStream.read(buf);
				if (ch == -1) {
					break;
				}
				fs.write(buf, 0, ch);
				owner.downloaded += ch;
				owner.listener.onThreadProgress(owner.threadId, ch, owner.downloaded);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so that DownloadThread's catch marks the thread as failed with state 4.
			throw e;
		} finally {
			if (fs != null) {
				fs.close();
			}
		}
		// The bytes are already in the file, so there is no parsed result to return.
		return null;
	}
}
