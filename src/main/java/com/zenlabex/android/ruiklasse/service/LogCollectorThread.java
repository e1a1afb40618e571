/*
 * One log collection pass per thread, run while holding the service semaphore so passes cannot
 * overlap. In order, it starts capture, reads lines, keeps only new ones, writes and rotates them,
 * waits one second, and then cleans up.
 */
package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.List;

/**
 *	log collector thread
 */
final class LogCollectorThread extends Thread {

	/**
	 *	log service
	 */
	final LogService service;
	
	/**
	 *	constructor 
	 *	@param service
	 */
	public LogCollectorThread(final LogService service) {
		super("LogCollectorThread");
		this.service = service;
		AppLogger.logDebug("LogService", "LogCollectorThread is create");
	}
	
    /***
     * Capture, filter and write the logs once, then clean up after 1 second
     */
	@Override
	public final void run() {
		// The flag makes sure the permit is released exactly once. It is cleared before the normal
		// release so finally skips it, and it stays false if acquire itself throws.
		boolean acquired = false;
		
		try {
			
			this.service.semaphore.acquire();
			acquired = true;
		
			LogService.startLogCapture(this.service);

			List<String> streamLogs = this.service.readLogLines();
			
			List<String> nextLogs = LogService.filterNewLogs(this.service, streamLogs);
			
			LogService.writeLogs(this.service, nextLogs);
			
			LogService.rotateLogs(this.service);			
			
			sleep(1 * 1000);
			
			LogService.cleanupLogs(this.service);
			
			acquired = false;
			this.service.semaphore.release();
			
		} catch (Exception ex) {
            AppLogger.logError("LogService", "", ex);
        } finally {
			if (acquired) {
				this.service.semaphore.release();
			}
		}
	}
 
}
