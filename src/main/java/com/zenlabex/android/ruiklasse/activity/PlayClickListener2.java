/*
 * Play button handler: it switches the controls to playing, then prepares and starts the player.
 * It sizes the seek bar to the track duration and schedules PlaybackProgressTask4 every 10 ms to
 * move the bar.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;

/**
 * 音频播放监听器
 * 
 */
final class PlayClickListener2 implements View.OnClickListener {

	final ChallengeTeacherActivity activity;
	
	PlayClickListener2(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		activity.audioSeekBar.setEnabled(true);
		activity.audioPlayButton.setEnabled(false);
		activity.audioStopButton.setEnabled(true);
		// 开启timer更新进度信息
		activity.timer = new Timer();
		activity.timerTask = new PlaybackProgressTask4(PlayClickListener2.this);
		if (activity.audioPlayer != null) {
			// If the source cannot be read, the buttons are reset, the user is told and start is not called.
			try {
				activity.audioPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				activity.timer.cancel();
				activity.audioSeekBar.setEnabled(false);
				activity.audioPlayButton.setEnabled(true);
				activity.audioStopButton.setEnabled(false);
				Toast.makeText(activity, "音频无法播放", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.audioPlayer.start();
			// The duration in milliseconds becomes the maximum, so getCurrentPosition values fit
			// the bar directly.
			activity.audioSeekBar.setMax(activity.audioPlayer.getDuration());

			activity.timer.schedule(activity.timerTask, 0, 10);
		}
	}
}
