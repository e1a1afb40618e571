/*
 * Scrolls the horizontal question list to currentIndex as read at run time, so swipes made during
 * the delay are reflected.
 */
package com.zenlabex.android.ruiklasse.activity;

final class SwitchDelayRunnable implements Runnable {

	final SwitchDelayThread thread;

	SwitchDelayRunnable(SwitchDelayThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		thread.task.activity.questionHorizontalList.scrollToPosition(thread.task.activity.currentIndex);
	}
}
