/*
 * Lets the user scrub audio playback. paused is raised while the thumb is dragged; on release, the
 * player seeks to the bar's progress, which is passed straight to seekTo as milliseconds.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

final class HomeworkSeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final HomeworkActivity activity;

    HomeworkSeekBarListener(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
        activity.paused = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        if (activity.mediaPlayer != null)
        {
            activity.mediaPlayer.seekTo(seekbar.getProgress());
            // If there is no player at release, paused stays true.
            activity.paused = false;
        }
    }
}
