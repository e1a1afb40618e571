/*
 * A timer task that adds one to the surface view's pageId each time it runs and copies the new
 * value into HelpGuideManager.clockCounter.
 */
package com.zenlabex.android.ruiklasse.common.help;

import java.util.TimerTask;

final class HelpGuideTimerTask extends TimerTask {
	final HelpGuideSurfaceView surfaceView;
	
	HelpGuideTimerTask(HelpGuideSurfaceView surfaceView)
	{
		super();
		this.surfaceView = surfaceView;
	}

	@Override
	public final void run() {
		// This runs on the Timer's thread, not on the thread that reads pageId.
		surfaceView.pageId = surfaceView.pageId + 1;
		HelpGuideManager.clockCounter = surfaceView.pageId;
	}
}
