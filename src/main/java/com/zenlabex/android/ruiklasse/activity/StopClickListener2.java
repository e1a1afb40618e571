/*
 * Stop button handler: it resets the buttons and stops the player if it is playing.
 * PlaybackProgressTask4 then sees playback ended and cancels the progress timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class StopClickListener2 implements View.OnClickListener {
	
	final ChallengeTeacherActivity activity;

	StopClickListener2(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		activity.audioPlayButton.setEnabled(true);
		activity.audioStopButton.setEnabled(false);
		if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.stop();
		}
	}
}
