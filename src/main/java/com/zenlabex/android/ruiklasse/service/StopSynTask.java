/*
 * A timer task that clears the static TeachingActivity.isStudentSync flag and logs its new value.
 * The flag is read elsewhere to tell whether student sync is on.
 */
package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.TimerTask;

/**
 *	stop syn task
 */
final class StopSynTask extends TimerTask {
	
	/**
	 *	service
	 */
	final DatagramCmdExecutor service;
	
	/**
	 *	stop syn task constructor
	 *	@param	service
	 */
	StopSynTask(final DatagramCmdExecutor service) {		
		this.service = service;
	}
	
	/**
	 *	run method
	 */
	@Override
	public final void run() {
		// The write uses no lock, so other threads see the change through the static field alone.
		TeachingActivity.isStudentSync = false;
		AppLogger.logInfo(DatagramCmdExecutor.logTag, 
				"startStopSynTask TeachingActivity.isStudentSync is " + TeachingActivity.isStudentSync);
	}

}
