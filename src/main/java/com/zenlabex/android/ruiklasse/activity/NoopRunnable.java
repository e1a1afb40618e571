/*
 * Empty Runnable that LessonResourceDownloadThread posts to the handler. It keeps a reference to
 * that thread, and run does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

final class NoopRunnable implements Runnable
{

	final LessonResourceDownloadThread task;

	NoopRunnable(LessonResourceDownloadThread task)
	{
		this.task = task;
	}

	public final void run()
	{
		// nothing to do
	}
}
