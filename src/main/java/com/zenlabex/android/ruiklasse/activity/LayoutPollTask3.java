/*
 * Timer task that posts a LayoutAdjuster to the activity handler on each tick. lastHeight carries
 * the previous web view height from one tick to the next.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class LayoutPollTask3 extends TimerTask {

	final ChallengeTeacherActivity activity;
	
	LayoutPollTask3(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	int lastHeight = 0;

	@Override
	public final void run() {
		activity.handler.post(new LayoutAdjuster(LayoutPollTask3.this));
	}
}
