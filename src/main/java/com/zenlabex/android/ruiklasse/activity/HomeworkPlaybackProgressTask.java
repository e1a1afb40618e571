/*
 * Timer task that copies the player position into the seek bar while audio plays, unless paused.
 * Once the player is null or not playing, it cancels the timer, posts the button reset to the
 * handler if one exists, and clears the timer fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * 更新语音播放进度
 * 
 */
class HomeworkPlaybackProgressTask extends TimerTask {

	final HomeworkPlayClickListener listener;

	HomeworkPlaybackProgressTask(HomeworkPlayClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		if (listener.activity.mediaPlayer != null && listener.activity.mediaPlayer.isPlaying()) {
			if (!listener.activity.paused) {
				listener.activity.audioSeekBar.setProgress(listener.activity.mediaPlayer.getCurrentPosition());
			}
		} else {
			// Cancelling from inside run ends this schedule; the button changes are posted rather
			// than made here on the timer thread.
			listener.activity.timer.cancel();
			if (listener.activity.handler != null) {
				listener.activity.handler.post(new HomeworkPlaybackStopRunnable(this));
			}
			listener.activity.timer = null;
			listener.activity.timerTask = null;
		}
	}
}
