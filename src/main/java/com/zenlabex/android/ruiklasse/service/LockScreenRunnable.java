package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

/**
 *	lock screen runnable
 */
final class LockScreenRunnable implements Runnable {
	
	/**
	 *	service
	 */
	final DatagramCmdExecutor service;
	
	/**
	 *	lock screen runnable constructor
	 *	@param	service
	 */
	LockScreenRunnable(final DatagramCmdExecutor service) {
		this.service = service;
	}	

	/**
	 *	run method
	 */
	@Override
	public final void run() {
		
		// Precondition: getCurrentActivity() must return an activity when this runs. The result is
		// not null-checked.
		RuiKlasseApplication.getCurrentActivity().dismissCommentLayer();	
	}

}
