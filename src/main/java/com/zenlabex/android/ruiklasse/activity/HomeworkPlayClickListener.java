/*
 * Starts audio playback. It enables the seek bar and stop button, disables play, then prepares and
 * starts the media player. It sets the seek bar maximum to the duration and schedules
 * HomeworkPlaybackProgressTask on a new Timer every 10 ms.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

/**
 * 语音播放
 * 
 */
class HomeworkPlayClickListener implements View.OnClickListener {

	final HomeworkActivity activity;

	HomeworkPlayClickListener(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	public void onClick(View v) {
		activity.audioSeekBar.setEnabled(true);
		activity.audioPlayButton.setEnabled(false);
		activity.audioStopButton.setEnabled(true);
		activity.timer = new Timer();
		activity.timerTask = new HomeworkPlaybackProgressTask(this);
		// With a null player the buttons stay switched and the new Timer and task are kept but
		// never scheduled.
		if (activity.mediaPlayer != null) {

			// 播放
			try {
				// A source that cannot be read restores the buttons and start() is not called.
				activity.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				// An IllegalStateException is only printed, so start() still runs after it.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				activity.timer.cancel();
				activity.timer = null;
				activity.timerTask = null;
				activity.audioSeekBar.setEnabled(false);
				activity.audioPlayButton.setEnabled(true);
				activity.audioStopButton.setEnabled(false);
				return;
			}
			activity.mediaPlayer.start();
			activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());
			activity.timer.schedule(activity.timerTask, 0, 10);
		}
	}
}
