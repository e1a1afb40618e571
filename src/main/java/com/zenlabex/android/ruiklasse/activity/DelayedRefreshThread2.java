/*
 * Waits one second on its own thread, then sends message 4 to the activity's handler, the code
 * LessonHandler answers by opening the teaching screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

/**
 * 延时1秒，使UI来得及先更新
 *
 */
final class DelayedRefreshThread2 extends Thread{
	final LessonActivity activity;
	DelayedRefreshThread2(LessonActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(1000L);
			Message.obtain(activity.handler, 4).sendToTarget();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
