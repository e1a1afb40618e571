/*
 * Seek bar listener for the wrong-question media player. Dragging sets answerLocked, and releasing
 * seeks the player to the bar's progress and clears the lock.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	ProgressSeekListener(WrongQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.answerLocked = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// With no player, the lock stays set after release.
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.seekTo(seekBar.getProgress());
			activity.answerLocked = false;
		}
	}

	// Member Field
	final WrongQuestionActivity activity;
}
