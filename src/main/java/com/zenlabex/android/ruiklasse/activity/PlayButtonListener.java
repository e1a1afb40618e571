/*
 * On a click, switches the audio controls to the playing state, prepares and starts the activity's
 * mediaPlayer, and schedules PlaybackProgressTask2 to drive the seek bar.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

final class PlayButtonListener implements View.OnClickListener {

	final TreasureTeacherActivity activity;

	PlayButtonListener(TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.audioSeekBar.setEnabled(true);
		activity.audioPlayButton.setEnabled(false);
		activity.audioStopButton.setEnabled(true);
		// The new timer and task are stored on the activity so PlaybackProgressTask2 can cancel
		// and clear them.
		activity.refreshTimer = new Timer();
		activity.refreshTask = new PlaybackProgressTask2(this);
		if (activity.mediaPlayer != null) {
			// An IllegalStateException is only printed and playback still starts. An IOException
			// restores the controls and cancels the unused timer.
			try {
				activity.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				activity.refreshTimer.cancel();
				activity.audioSeekBar.setEnabled(false);
				activity.audioPlayButton.setEnabled(true);
				activity.audioStopButton.setEnabled(false);
				return;
			}
			activity.mediaPlayer.start();
			activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());
			// The period is 1000/100 = 10 ms, starting at once; setMax took the duration, so the
			// seek bar works in milliseconds.
			activity.refreshTimer
					.schedule(activity.refreshTask, 0, (1000 / 100));
		}
	}
}
