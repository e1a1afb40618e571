package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

/**
 * Seek bar of the question audio on the exercise monitor: the progress task leaves the thumb
 * alone while it is dragged, and the player jumps to the released position.
 */
final class AudioSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final ExamTeacherActivity activity;

	AudioSeekBarChangeListener(ExamTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// PlaybackProgressTask5 does not move the thumb while this is set.
		activity.forceSubmitFlag = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.mediaPlayer != null) {
			// The seek bar max is the duration, so the progress is a position in ms.
			activity.mediaPlayer.seekTo(seekBar.getProgress());
			activity.forceSubmitFlag = false;
		}
	}
}
