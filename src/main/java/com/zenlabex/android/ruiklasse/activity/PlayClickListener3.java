/*
 * Starts exam audio on click. It switches the controls to the playing state, prepares and starts
 * the activity's MediaPlayer, and schedules a ProgressTimerTask on a fresh Timer to move the seek
 * bar. When playback ends, ProgressTimerTask and ProgressFinishRunnable put the controls back.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;

final class PlayClickListener3 implements View.OnClickListener {

	final ResourceActivity activity;

	PlayClickListener3(ResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.audioSeekBar.setEnabled(true);
		this.activity.examAudioPlayButton.setEnabled(false);
		this.activity.examAudioStopButton.setEnabled(true);
		this.activity.timer = new Timer();
		this.activity.timerTask = new ProgressTimerTask(this);
		// With no player, the controls stay in the playing state and the new timer is never
		// scheduled.
		if (this.activity.mediaPlayer != null) {
			try {
				// An unreadable source ends the click; other prepare failures are only printed.
				this.activity.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				this.activity.timer.cancel();
				this.activity.audioSeekBar.setEnabled(false);
				this.activity.examAudioPlayButton.setEnabled(true);
				this.activity.examAudioStopButton.setEnabled(false);
				Toast.makeText(this.activity, "音频无法播放", Toast.LENGTH_SHORT).show();
				return;
			}
				
			this.activity.mediaPlayer.start();
			// The seek bar maximum is the duration in milliseconds, the same unit
			// getCurrentPosition gives the timer task.
			activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());

			// 每10ms改变一下进度条的信息
			this.activity.timer.schedule(activity.timerTask, 0, 10);
		}
	}
}
