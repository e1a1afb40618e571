/*
 * Seek bar listener for ExamActivity's audio. While the user drags, submitLocked is set; on
 * release, the player seeks to the chosen position and the lock is cleared.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
    final ExamActivity activity;

    SeekBarListener4(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.submitLocked = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // When there is no audioPlayer, the lock set on touch stays set.
        if (activity.audioPlayer != null) {
            activity.audioPlayer.seekTo(seekBar.getProgress());
            activity.submitLocked = false;
        }
    }
}
