package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

final class PlayClickListener
        implements View.OnClickListener {
    final TreasureStudentActivity activity;

    // 播放
    PlayClickListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.playbackSeekBar.setEnabled(true);
        activity.playButton.setEnabled(false);
        activity.stopButton.setEnabled(true);
        // A new Timer and task are made on every click. PlaybackProgressTask cancels and clears
        // them once playback stops.
        activity.playbackTimer = new Timer();
        activity.playbackTask = new PlaybackProgressTask(this);
        if (activity.mediaPlayer != null) {
            try {
                activity.mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.mediaPlayer.start();
            // The duration is in milliseconds, so seek bar progress is too. A 90 s clip gives a
            // max of 90000.
            activity.playbackSeekBar.setMax(activity.mediaPlayer
                    .getDuration());
            // Polls every 10 ms, starting at once.
            activity.playbackTimer.schedule(activity.playbackTask, 0, 10);
        }
    }
}
