/*
 * Puts the exam audio controls back to their stopped state on the UI thread, reaching the activity
 * through the timer task's owning click listener.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ProgressFinishRunnable implements Runnable {

	final ProgressTimerTask timerTask;

	ProgressFinishRunnable(ProgressTimerTask task) {
		this.timerTask = task;
	}

	@Override
	public final void run() {
		this.timerTask.owner.activity.audioSeekBar.setEnabled(false);
		this.timerTask.owner.activity.examAudioPlayButton.setEnabled(true);
		this.timerTask.owner.activity.examAudioStopButton.setEnabled(false);
	}
}
