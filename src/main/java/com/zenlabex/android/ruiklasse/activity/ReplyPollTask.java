/*
 * A timer task that posts message 4002 to the AnswerDeviceStudent handler each time it runs, so
 * that work happens on the handler's thread, not the timer's.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class ReplyPollTask extends TimerTask {

	@Override
	public void run()
	{
		activity.handler.obtainMessage(4002,null).sendToTarget();
	}

	ReplyPollTask(AnswerDeviceStudent activity)
	{
		super();
		this.activity = activity;
	}

	final AnswerDeviceStudent activity;
}
