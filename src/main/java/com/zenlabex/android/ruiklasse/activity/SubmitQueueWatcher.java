package com.zenlabex.android.ruiklasse.activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Waits until the interactive-server submit queue is empty, then updates the
 * views on the UI thread.
 */
final class SubmitQueueWatcher extends TimerTask {

	final StudentMessageHandler handler;
	private final Timer timer;

	SubmitQueueWatcher(StudentMessageHandler handler, final Timer timer) {
		this.handler = handler;
		this.timer = timer;
	}

	@Override
	public final void run() {

		// While the queue holds items the task only logs and waits for the next tick. A null or
		// empty queue posts the finish step to the UI thread.
		if (handler.activity.submitQueue != null && handler.activity.submitQueue.size()!=0) {
			System.out
					.println("interactiveServerSubmitQueue size "
							+ handler.activity.submitQueue.size());
			return;
		}
		handler.activity.handler.post(new ForceSubmitFinishRunnable(this, timer));
	}

}
