/*
 * Audio seek bar handler: starting a drag sets paused so PlaybackProgressTask4 stops moving the
 * bar. Releasing seeks the player to the chosen millisecond and clears paused.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {

	final ChallengeTeacherActivity activity;
	
	SeekBarListener3(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.paused = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// With no player, paused stays true after the drag.
		if (activity.audioPlayer != null) {
			activity.audioPlayer.seekTo(seekBar.getProgress());
			activity.paused = false;
		}
	}
}
