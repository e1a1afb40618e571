/*
 * Waits one second off the handler's thread, then posts an InvalidateRunnable to the activity's
 * handler so the redraw runs there. An interrupt only ends the wait early.
 */
package com.zenlabex.android.ruiklasse.activity;

/**
 * 延时一秒后的页面刷新线程
 */
final class InvalidateDelayThread extends Thread {
	/**
	 * 注入的对象
	 * 
	 */
	final ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace face;

	InvalidateDelayThread(ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace face) {
		this.face = face;
	}

	@Override
	public final void run() {
		try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		face.activity.handler.post(new InvalidateRunnable(this));
	}
}
