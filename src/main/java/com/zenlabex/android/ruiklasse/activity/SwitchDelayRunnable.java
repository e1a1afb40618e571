package com.zenlabex.android.ruiklasse.activity;

final class SwitchDelayRunnable implements Runnable {

	final SwitchDelayThread thread;

	SwitchDelayRunnable(SwitchDelayThread context) {
		this.thread = context;
	}

	@Override
	public final void run() {
		// currentIndex is read when this runs, so the latest swipe wins.
		thread.task.activity.questionHorizontalList.scrollToPosition(thread.task.activity.currentIndex);
	}
}
