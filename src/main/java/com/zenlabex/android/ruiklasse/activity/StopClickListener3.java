/*
 * Stops exam audio on click and resets the play and stop buttons. The seek bar is left to
 * ProgressTimerTask, which on its next tick sees the player stopped and posts
 * ProgressFinishRunnable to disable it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class StopClickListener3 implements View.OnClickListener {

	final ResourceActivity activity;

	StopClickListener3(ResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.examAudioPlayButton.setEnabled(true);
		this.activity.examAudioStopButton.setEnabled(false);
		if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
			this.activity.mediaPlayer.stop();
		}
	}
}
