/*
 * Background thread that waits 300 ms and then posts a SwitchDelayRunnable to the activity
 * handler; an interrupt only cuts the wait short, and it still posts.
 */
package com.zenlabex.android.ruiklasse.activity;

final class SwitchDelayThread extends Thread {

	final SwipeQuestionListener task;

	SwitchDelayThread(SwipeQuestionListener listener) {
		this.task = listener;
	}

	@Override
	public final void run() {
		super.run();
		try {
			sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		task.activity.handler.post(new SwitchDelayRunnable(SwitchDelayThread.this));
	}
}
