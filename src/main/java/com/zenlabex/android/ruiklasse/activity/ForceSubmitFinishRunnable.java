/*
 * Posted by SubmitQueueWatcher once the interactive-server submit queue is empty. It swaps the
 * student screen from the question panels to the result and answer views and restyles the submit
 * bar. It then removes dialog 10006 and cancels the watcher's timer. Every view is reached through
 * task.handler.activity, the activity the StudentMessageHandler was built with.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.Timer;

final class ForceSubmitFinishRunnable implements Runnable {
	final SubmitQueueWatcher task;
	private final Timer timer;

	ForceSubmitFinishRunnable(SubmitQueueWatcher task, final Timer timer) {
		this.task = task;
		this.timer = timer;
	}

	@Override
	public final void run() {

		// When the activity is no longer alive, the view work is skipped and only the timer is
		// cancelled.
		if (task.handler.activity.isActivityAlive()) {
			// Every treasure unit's total is reset to 0 before the results are shown.
			for (int i = 0; i < task.handler.activity.treasureUnitList.size(); i++) {
				task.handler.activity.treasureUnitList.get(i).total = 0;
			}
			task.handler.activity.progressLayout.setVisibility(View.GONE);
			if (task.handler.activity.contentWebView != null)
				task.handler.activity.contentWebView.setVisibility(View.INVISIBLE);
			task.handler.activity.questionContentLayout
					.setVisibility(View.INVISIBLE);
			task.handler.activity.palettePanelLayout.setVisibility(View.INVISIBLE);
			task.handler.activity.resultLayout.setVisibility(View.VISIBLE);
			task.handler.activity.progressLayout.setVisibility(View.GONE);
			task.handler.activity.submitBar.setBackgroundColor(0xFF0000);
			task.handler.activity.submitButton.setVisibility(View.VISIBLE);
			task.handler.activity.submitButton.setBackgroundDrawable(task.handler.activity.submitButtonDrawable);
			task.handler.activity.showAnswerButton.setVisibility(View.GONE);
			AppLogger
					.logDebug(
							TreasureStudentActivity.TAG,
							"exam_footbar set gone 55555  get force submit msg ");
			task.handler.activity.submitImage.setVisibility(View.GONE);
			task.handler.activity.answerLayout.setVisibility(View.VISIBLE);

			// Any exception from removing dialog 10006 is swallowed, so the timer below is still
			// cancelled.
			try {
				task.handler.activity.removeDialog(10006);
			} catch (Exception e) {
			}
			// The timer is cancelled here, and also below when the activity is no longer alive.
			timer.cancel();
			return;
		}
		// Cancelling the shared Timer stops the one-second SubmitQueueWatcher, so this runnable is
		// not posted again.
		timer.cancel();
	}

}
