/*
 * Play button handler for ExamTeacherActivity's audio. It switches the controls to the playing
 * state, prepares and starts mediaPlayer, and sets the seek bar maximum to the duration. It then
 * schedules a PlaybackProgressTask5 every 10 ms on a new statusTimer, and that task resets the
 * controls when playback stops.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

final class StartPlaybackListener implements View.OnClickListener {
    final ExamTeacherActivity activity;

    StartPlaybackListener(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.audioSeekBar.setEnabled(true);
        activity.audioPlayButton.setEnabled(false);
        activity.audioStopButton.setEnabled(true);
        // The timer and task are created before the null check. With no player, the controls stay
        // in the playing state and nothing is scheduled.
        activity.statusTimer = new Timer();
        activity.statusTask = new PlaybackProgressTask5(this);

        if (activity.mediaPlayer != null) {
            try {
                // An unreadable source is logged and playback is not started. A player that is
                // already prepared (replay after the end) throws IllegalStateException and is
                // started again.
                activity.mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                abortPlayback();
                return;
            }
            activity.mediaPlayer.start();
            // Setting the maximum to the duration puts the seek bar progress and
            // getCurrentPosition in the same milliseconds.
            activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());
            activity.statusTimer.schedule(activity.statusTask, 0, 10);
        }
    }

    /**
     * Returns the controls to idle and cancels the timer after a failed prepare.
     */
    private void abortPlayback() {
        activity.statusTimer.cancel();
        activity.audioSeekBar.setEnabled(false);
        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
    }
}
