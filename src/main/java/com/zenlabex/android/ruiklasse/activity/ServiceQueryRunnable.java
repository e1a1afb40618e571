/*
 * Loads the seating students through SocketCommandExecutor on a background thread for the enter
 * click listener. The click path does not wait for it to finish.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class ServiceQueryRunnable implements Runnable
{

	final LessonStartEnterClickListener listener;

	ServiceQueryRunnable(LessonStartEnterClickListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		SocketCommandExecutor.loadSeatingStudents();
	}
}
