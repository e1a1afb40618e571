/*
 * Starts audio playback. It disables play, enables stop and the seek bar, prepares and starts the
 * activity's media player, sets the seek bar range to the duration and schedules a
 * PlaybackProgressTask every 10 ms on a new timer. On an IOException from prepare it undoes the
 * button and timer setup and shows a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Toast;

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
        activity.audioSeekBar.setEnabled(true);
        activity.audioPlayButton.setEnabled(false);
        activity.audioStopButton.setEnabled(true);
        // Timer and task are stored on the activity, where PlaybackProgressTask later cancels and
        // clears them.
        activity.timer = new Timer();
        activity.timerTask = new PlaybackProgressTask(this);
        if (activity.mediaPlayer != null) {
            try {
                activity.mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                activity.timer.cancel();
                activity.timer = null;
                activity.timerTask = null;
                activity.audioSeekBar.setEnabled(false);
                activity.audioPlayButton.setEnabled(true);
                activity.audioStopButton.setEnabled(false);
                Toast.makeText(activity, "音频无法播放", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.mediaPlayer.start();
            // Both the max and later progress values are in milliseconds, so getCurrentPosition
            // maps straight onto the bar.
            activity.audioSeekBar.setMax(activity.mediaPlayer
                    .getDuration());
            // First run after 0 ms, then every 10 ms until the task cancels the timer.
            activity.timer.schedule(activity.timerTask, 0, 10);
        }
    }
}
