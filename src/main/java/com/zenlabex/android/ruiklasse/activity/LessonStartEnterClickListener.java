/*
 * Click listener for the start-class button of userType 2. It applies the same download and
 * seating checks as the browse listener, and a background seating load is not awaited here either.
 * It sets isEnabled false, so a later 7001 leaves both buttons visible. It then shows loading
 * dialog 10001 and starts LessonStartProgressThread, with no command sent.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class LessonStartEnterClickListener implements View.OnClickListener
{

	final LessonStartHandler handler;

	LessonStartEnterClickListener(LessonStartHandler handler)
	{
		this.handler = handler;
	}

	public final void onClick(View view)
	{
		if (LessonStartActivity.checkAllDownloadFinish(handler.activity))
		{
			if (RuiKlasseApplication.session.role == 2
					&& SocketCommandExecutor.getSeatingChart() == null)
			{
				final ServiceQueryRunnable runTask = new ServiceQueryRunnable(
						this);
				final Thread queryThread = new Thread(runTask);
				queryThread.start();
			}
			// Role 3 passes straight through. Role 2 needs a loaded chart and a positive student
			// count from a synchronous load.
			if (RuiKlasseApplication.session.role == 3
					|| (RuiKlasseApplication.session.role == 2
							&& SocketCommandExecutor.getSeatingChart() != null && SocketCommandExecutor
							.loadSeatingStudents() > 0))
			{
				RuiKlasseApplication.isEnabled = false;
				Bundle bd = new Bundle();
				bd.putString("message", handler.activity.context.getResources()
						.getString(R.string.lesson_loading_info));
				handler.activity.showDialog(
						10001, bd);
				new LessonStartProgressThread(handler.activity).start();
			}
			else
			{
				CommonUtils.showShortToast(handler.activity.context
						.getResources().getString(R.string.lesson_init_seating));
			}
		}
		else
		{
			CommonUtils.showShortToast(handler.activity.context.getResources()
					.getString(R.string.lesson_resource_downloading));
		}
	}

}
