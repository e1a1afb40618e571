/*
 * TimerTask that checks LessonStartActivity.running. When it is false, the task shows the confirm
 * message, sets isEnabled, and sends 7001 so LessonStartHandler shows only the browse button. When
 * it is true, it only shows the waiting toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.TimerTask;

final class LessonStartConfirmTask extends TimerTask
{

	final LessonStartActivity activity;

	LessonStartConfirmTask(LessonStartActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		if (!LessonStartActivity.running)
		{
			SocketCommandExecutor
					.showMessageOnUi(activity
							.getString(R.string.interactiveserver_status_confirm));
			RuiKlasseApplication.isEnabled = true;
			Message.obtain(activity.handler, 7001)
					.sendToTarget();
		}
		else
		{
			LessonStartActivity.showWaitingToast();
		}
	}
}
