/*
 * Waits one second on its own thread, then sends message 3 to the activity's handler, the code
 * LessonHandler answers by opening the teaching screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

final class DelayedReloadThread extends Thread{
	final LessonActivity activity;
	DelayedReloadThread(LessonActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(1000L);// 延时1秒，使UI来得及先更新
			Message.obtain(activity.handler, 3).sendToTarget();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
