/*
 * Runs on the activity handler's thread after HomeworkLayoutTimerTaskAlt posts it. Once the
 * content web view exists, it moves the audio panel below the web view and the multi-choice
 * layout, then removes the progress dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class HomeworkLayoutRunnableAlt implements Runnable
{
	@Override
	public final void run()
	{
		if (task.activity.contentWebView != null)
		{
			int height = task.activity.contentWebView.getHeight();
			// The panel is moved only when it is visible and already laid out with a nonzero
			// height.
			if (task.activity.audioLayout.getHeight() > 0 && task.activity.audioLayout.getVisibility()==View.VISIBLE)
			{
				android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(
						task.activity.audioLayout.getWidth(), task.activity.audioLayout.getHeight());
				// For example, a 400 px web view and a 150 px choice layout give a topMargin of
				// 560.
				layoutparams.topMargin = height + task.activity.multiChoiceLayout.getHeight() + 10;
				layoutparams.leftMargin = 80;
				layoutparams.rightMargin = 50;
				task.activity.audioLayout.setLayoutParams(layoutparams);
			}
			task.activity.removeDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE);
		}
	}

	HomeworkLayoutRunnableAlt(HomeworkLayoutTimerTaskAlt homeworklayouttimertaskalt)
	{
		task = homeworklayouttimertaskalt;
	}

	final HomeworkLayoutTimerTaskAlt task;
}
