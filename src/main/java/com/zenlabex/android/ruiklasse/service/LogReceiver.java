package com.zenlabex.android.ruiklasse.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *	log receiver
 */
final class LogReceiver extends BroadcastReceiver {
	
	/**
	 *	log service
	 */
	final LogService service;
	
	/**
	 *	log receiver constructor
	 *	@param	service
	 */
	LogReceiver(final LogService service) {
		
		this.service = service;
	}

	/**
	 *	on receive method
	 *	@param	context
	 *	@param	intent
	 */
	@Override
	public final void onReceive(final Context context, final Intent intent) {						
		
		String action = intent.getAction();
		
		if (LogService.ACTION_COLLECT_LOG.equals(action)) {
			// A new thread per collect request keeps capture off the main thread, where onReceive
			// runs. Export runs directly on it.
			new LogCollectorThread(this.service).start();			
		}
		else if (LogService.ACTION_EXPORT_LOG.equals(action)){
			LogService.exportLogs(this.service);
		}
	}
}
