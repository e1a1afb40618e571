package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.TimerTask;

/**
 *	heartbeat check task
 */
final class HeartbeatCheckTask extends TimerTask {
	
	/**
	 *	service
	 */
	final DatagramCmdExecutor service;
	
	/**
	 *	heartbeat check task constructor
	 *	@param	service
	 */
	HeartbeatCheckTask(final DatagramCmdExecutor service) {		
		this.service = service;
	}
	
	/**
	 *	run method
	 */
	@Override
	public final void run() {
		// syncLock keeps the count check and the reset or release as one step. A positive count is
		// reset to 0 for the next period. Zero or less calls releaseStuStatus instead.
		synchronized (service.syncLock) {
			if (service.svHbCount > 0) { 
				AppLogger.logInfo(DatagramCmdExecutor.logTag, "set svHbCount as 0 ");				
				service.resetServerHeartbeatCount();
			} else {
				AppLogger.logInfo(DatagramCmdExecutor.logTag, "svHbCount is " + service.svHbCount + ",set TeachingActivity.isStudentSync as false");
                service.releaseStuStatus();
			}
		}			
	}

}
