/*
 * Dialog click handler that always ends in activity.exitApp; when the session role is 2, it first
 * logs the exit and starts a CommandThread with byte 32.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;

final class MainBoardExitListener implements DialogInterface.OnClickListener{
	final MainBoardActivity activity;

	MainBoardExitListener(MainBoardActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface d, int c) {
		// teacher role
		if(2==RuiKlasseApplication.session.role){
			AppLogger.logInfo(MainBoardActivity.TAG, "teacher Exit");
			// The thread is started and not joined, so exitApp runs without waiting for the
			// command to finish.
			new CommandThread((byte) 32, false).start();	
		}
		activity.exitApp();
	}
}
