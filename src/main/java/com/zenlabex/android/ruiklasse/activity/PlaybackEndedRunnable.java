/*
 * Restores the idle audio controls: seek bar and stop button disabled, play button enabled.
 * PlaybackProgressTask4 posts it to the activity handler when playback ends.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PlaybackEndedRunnable implements Runnable {

	final PlaybackProgressTask4 task;

	PlaybackEndedRunnable(PlaybackProgressTask4 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.activity.audioSeekBar.setEnabled(false);
		task.owner.activity.audioPlayButton.setEnabled(true);
		task.owner.activity.audioStopButton.setEnabled(false);
	}
}
