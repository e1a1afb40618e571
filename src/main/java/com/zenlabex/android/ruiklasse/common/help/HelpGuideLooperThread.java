/*
 * Starts a message loop on its own thread and gives that thread's Looper and a new
 * HelpGuideHandler to the surface view. Those two fields stay unset until run() has begun.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.os.Looper;
import android.util.Log;

final class HelpGuideLooperThread extends Thread {
	final HelpGuideSurfaceView surfaceView;
	HelpGuideLooperThread(HelpGuideSurfaceView surfaceView)
	{
		super();
		this.surfaceView = surfaceView;
	}
	
	@Override
	public final void run() {
		Log.d("HelpGuideSurfaceView LooperThread", "LooperThread run start : " + this.currentThread().getId());
		Looper.prepare();
        surfaceView.looper = Looper.myLooper();
        surfaceView.handler = new HelpGuideHandler();
        // loop() blocks until the looper is quit, so the finish log line appears only after that.
        Looper.loop();
        Log.d("HelpGuideSurfaceView LooperThread", "LooperThread run finsh : " + this.currentThread().getId());
	}
}
