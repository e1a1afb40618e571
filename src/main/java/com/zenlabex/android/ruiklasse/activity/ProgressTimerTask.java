/*
 * Runs on the Timer's thread while exam audio plays and copies the player position to the seek
 * bar. Once the player is gone or stopped, it cancels the timer, clears the activity's timer
 * fields and posts ProgressFinishRunnable to reset the buttons.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

	final PlayClickListener3 owner;

	ProgressTimerTask(PlayClickListener3 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.activity.mediaPlayer == null || !owner.activity.mediaPlayer.isPlaying()) {
			owner.activity.timer.cancel();
			if (owner.activity.handler != null) {
				owner.activity.handler.post(new ProgressFinishRunnable(this));
			}
			owner.activity.timer = null;
			owner.activity.timerTask = null;
			return;
		}

		// While isLoading is set the position is not copied, so the bar keeps its last value.
		if (!owner.activity.isLoading) {
			owner.activity.audioSeekBar.setProgress(owner.activity.mediaPlayer.getCurrentPosition());
		}
	}
}
