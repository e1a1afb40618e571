/*
 * Timer task run every 10 ms that copies the player position onto the seek bar. On the first tick
 * where the player is null or stopped, it cancels its timer, posts PlaybackEndedRunnable and
 * clears the activity's timer fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PlaybackProgressTask4 extends TimerTask {

	final PlayClickListener2 owner;

	PlaybackProgressTask4(PlayClickListener2 context) {
		this.owner = context;
	}

	@Override
	public final void run() {
		if (owner.activity.audioPlayer != null
				&& owner.activity.audioPlayer.isPlaying()) {
			// paused is true during a drag (set by SeekBarListener3), so the thumb is not pulled
			// back under the finger.
			if (!owner.activity.paused) {
				owner.activity.audioSeekBar.setProgress(owner.activity.audioPlayer
						.getCurrentPosition());
			}
		} else {
			owner.activity.timer.cancel();
			if (owner.activity.handler != null) {
				owner.activity.handler
						.post(new PlaybackEndedRunnable(PlaybackProgressTask4.this));
			}
			owner.activity.timer = null;
			owner.activity.timerTask = null;
		}
	}
}
