/*
 * Stops audio: play is enabled and stop disabled at once, then the player stops only if it is
 * playing; the progress task, finding playback ended, cancels the timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 结束语音播放
 * 
 */
class HomeworkStopClickListener implements View.OnClickListener {

	final HomeworkActivity activity;

	HomeworkStopClickListener(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	public void onClick(View v) {
		activity.audioPlayButton.setEnabled(true);
		activity.audioStopButton.setEnabled(false);
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.mediaPlayer.stop();
		}
	}
}
