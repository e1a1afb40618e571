/*
 * Seek bar listener for ResourceActivity audio. Touching the bar sets isLoading, and releasing it
 * moves the media player to the bar's position and clears isLoading.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class ResourceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ResourceActivity activity;

    ResourceSeekBarListener(ResourceActivity resourceActivity) {
        activity = resourceActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.isLoading = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // The bar's progress is passed to seekTo as milliseconds. Without a media player, the
        // release does nothing and isLoading remains true.
        if(activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(seekBar.getProgress());
            activity.isLoading = false;
        }
    }

}
