/*
 * Loads the seating students through SocketCommandExecutor.loadSeatingStudents on a background
 * thread. The browse click listener starts it when role 2 has no seating chart yet, and it ignores
 * the listener it holds.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class BrowseQueryRunnable implements Runnable
{

	final LessonStartBrowseClickListener listener;

	BrowseQueryRunnable(LessonStartBrowseClickListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		SocketCommandExecutor.loadSeatingStudents();
	}

}
