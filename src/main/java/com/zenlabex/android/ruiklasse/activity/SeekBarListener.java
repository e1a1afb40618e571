/*
 * Connects a seek bar to activity.mediaPlayer. hasLoaded is true while the user drags the thumb.
 * On release the player seeks to the bar's progress, which seekTo reads as milliseconds, and the
 * flag is cleared.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    SeekBarListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        activity.hasLoaded = true;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // With no player the seek is skipped and hasLoaded stays true after the drag ends.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(seekBar.getProgress());
            activity.hasLoaded = false;
        }
    }
}
