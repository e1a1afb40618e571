package com.zenlabex.android.ruiklasse.activity;

/**
 * Waits briefly after a page change, then updates the list position on the UI
 * thread.
 */
final class PageChangeDelayThread extends Thread {

	final PageSwipeListener listener;

	PageChangeDelayThread(final PageSwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		super.run();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		listener.activity.handler.post(new PageLoadRunnable(this));

	}
}
