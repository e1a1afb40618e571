/*
 * Seeks the activity's media player to the seek bar position when the user releases it. isSeeking
 * is true from touch start until that seek, and it stays true if the player is null at release.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
	final ChallengeStudentActivity activity;

	SeekBarListener2(ChallengeStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.mediaPlayer == null) {
			return;
		}
		activity.mediaPlayer.seekTo(seekBar.getProgress());
		activity.isSeeking = false;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.isSeeking = true;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {}
}
