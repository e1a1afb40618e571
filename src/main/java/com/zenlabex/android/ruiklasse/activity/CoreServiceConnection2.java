/*
 * Connects HomeworkActivity to a bound service. On connect, the service binder is wrapped by
 * BitmapProcessStub.asInterface and stored in the activity's paperInfo field. On disconnect, that
 * field is set back to null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.exam.BitmapProcessStub;

final class CoreServiceConnection2 implements ServiceConnection {

	CoreServiceConnection2 (HomeworkActivity activity) {
		this.activity = activity;
	} 

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// Calls through paperInfo reach this wrapped binder. Code using it must allow for null
		// before connection and after disconnect.
		activity.paperInfo = BitmapProcessStub.asInterface(ibinder);
		AppLogger.logDebug(HomeworkActivity.TAG, "coreService connected!!!!!");
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		activity.paperInfo = null;
	}

	final HomeworkActivity activity;
}
