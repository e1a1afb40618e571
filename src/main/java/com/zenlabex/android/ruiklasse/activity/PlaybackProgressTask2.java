/*
 * On each tick, moves the seek bar to the player position. Once the player is null or stopped, it
 * cancels its own timer, posts PlaybackStoppedRunnable2 and nulls the activity's timer and task
 * fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PlaybackProgressTask2 extends TimerTask {
	final PlayButtonListener listener;

	PlaybackProgressTask2(PlayButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.activity.mediaPlayer == null
				|| !listener.activity.mediaPlayer.isPlaying()) {
			listener.activity.refreshTimer.cancel();
			if (listener.activity.handler != null) {
				listener.activity.handler.post(new PlaybackStoppedRunnable2(this));
			}
			listener.activity.refreshTimer = null;
			listener.activity.refreshTask = null;

		} else {
			if (!listener.activity.hasLoaded) {
				listener.activity.audioSeekBar.setProgress(listener.activity.mediaPlayer
						.getCurrentPosition());
			}
		}

	}
}
