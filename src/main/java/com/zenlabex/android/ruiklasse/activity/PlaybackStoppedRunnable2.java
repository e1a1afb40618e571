/*
 * Posted by PlaybackProgressTask2 when playback ends; it returns the seek bar and buttons to the
 * state they had before PlayButtonListener's click.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PlaybackStoppedRunnable2 implements Runnable {

	final PlaybackProgressTask2 task;

	PlaybackStoppedRunnable2(PlaybackProgressTask2 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.activity.audioSeekBar.setEnabled(false);
		task.listener.activity.audioPlayButton.setEnabled(true);
		task.listener.activity.audioStopButton.setEnabled(false);
	}
}
