/*
 * Lets the user seek the audio: touching the bar sets isSeeking so PlaybackProgressTask stops
 * moving it, and releasing it seeks the player to the chosen position in milliseconds and clears
 * the flag. onProgressChanged does nothing, so dragging does not seek until release.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final TreasureStudentActivity activity;

    SeekBarChangeListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.isSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // With no player, isSeeking stays true after release.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(seekBar.getProgress());
            activity.isSeeking = false;
        }
    }
}
