/*
 * A timer task that posts message 1009 to the root activity's handler when both exist. The message
 * is handled on that handler's thread and not on the timer thread. If either is missing, it only
 * logs and does not retry.
 */
package com.zenlabex.android.ruiklasse.service;

import android.os.Handler;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.TimerTask;

/**
 *	unlock task
 */
final class UnlockTask extends TimerTask {
	
	/**
	 *	service
	 */
	final DatagramCmdExecutor service;
	
	/**
	 *	unlock task constructor
	 *	@param	service
	 */
	UnlockTask(final DatagramCmdExecutor service) {		
		this.service = service;
	}
	
	/**
	 *	run method
	 */
	@Override
	public final void run() {
		
		// With no root activity, the task only logs a warning and nothing is sent.
		if (RuiKlasseApplication.getRootActivity() !=null) {
			AppLogger.logDebug(DatagramCmdExecutor.logTag, "startUnlockTask CurrentLockScreenActivity is not null");
			Handler handler = RuiKlasseApplication.getRootActivity().getHandler();
			if (handler != null) {
				AppLogger.logDebug(DatagramCmdExecutor.logTag, "CurrentLockScreenActivity is not null handler is not null");
				// ask the lock screen to unlock by password
				handler.obtainMessage(1009, null).sendToTarget();
				AppLogger.logDebug(DatagramCmdExecutor.logTag, "++++++Send to "
						+ handler.getClass().getSimpleName()
						+ " for unlock screen by password.");
			}
			else {
				AppLogger.logDebug(DatagramCmdExecutor.logTag, "startUnlockTask CurrentLockScreenActivity is not null handler is null");
			}
		}
		else {
			AppLogger.logWarn(DatagramCmdExecutor.logTag, "startUnlockTask CurrentLockScreenActivity is null");
		}
	}

}
