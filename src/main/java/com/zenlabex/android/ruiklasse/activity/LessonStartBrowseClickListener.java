/*
 * Click listener for the browse-class button, which LessonStartHandler sets for userType 2. It
 * does nothing but show a toast until checkAllDownloadFinish passes. Role 3, or role 2 with a
 * seating chart holding more than zero students, gets the loading dialog, a
 * LessonStartProgressThread, and, for role 2, command 32 sent on a CommandThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class LessonStartBrowseClickListener implements View.OnClickListener
{

	final LessonStartHandler handler;

	LessonStartBrowseClickListener(LessonStartHandler handler)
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

				// Loads the seating students in the background. The check below does not wait for
				// this thread, so on this click the chart may still be null and the seating toast
				// is shown.
				final BrowseQueryRunnable runTask = new BrowseQueryRunnable(
						this);
				final Thread queryThread = new Thread(runTask);
				queryThread.start();
			}
			// loadSeatingStudents is called here on the UI thread, and its count must be above
			// zero for role 2 to continue.
			if (RuiKlasseApplication.session.role == 3
					|| (RuiKlasseApplication.session.role == 2
							&& SocketCommandExecutor.getSeatingChart() != null && SocketCommandExecutor
							.loadSeatingStudents() > 0))
			{
				// true makes a later 7001 message hide the start button and show only browse.
				RuiKlasseApplication.isEnabled = true;
				Bundle bd = new Bundle();
				bd.putString("message", handler.activity.context.getResources()
						.getString(R.string.lesson_loading_info));
				handler.activity.showDialog(
						10001, bd);
				new LessonStartProgressThread(handler.activity).start();
				if (RuiKlasseApplication.session.role == 2)
				{
					final CommandThread onBrowse = new CommandThread(
							(byte) 32, false);
					onBrowse.start();
				}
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
