/*
 * Timer job for HomeworkQuestionThread that sends what=1 to the handler only while the owner's
 * waiting flag is still true.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
	final HomeworkQuestionThread owner;
	private final Handler handler;
	
	TimeoutTask(HomeworkQuestionThread getHomeWorkQuestionThread,Handler hd)
	{
		super();
		owner = getHomeWorkQuestionThread;
		handler = hd;
	}

	@Override
	public void run() {
		if(owner.waiting){
			Message.obtain(handler, 1, null).sendToTarget();
		}
	}

}
