/*
 * Posted by PageChangeDelayThread after its 300 ms sleep; it scrolls horizontalListView to
 * currentIndex as read when it runs.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PageLoadRunnable implements Runnable {

	final PageChangeDelayThread thread;

	PageLoadRunnable(final PageChangeDelayThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		thread.listener.activity.horizontalListView.scrollToPosition(thread.listener.activity.currentIndex);
	}
}
