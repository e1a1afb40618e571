/*
 * Starts audio playback for the wrong-question screen. It switches the controls to the playing
 * state and creates a new Timer with a PlayProgressTask. It then prepares and starts the
 * MediaPlayer, sizes the seek bar to the track and schedules the task every 10 ms.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

final class WrongQuestionPlayListener implements View.OnClickListener {

    final WrongQuestionActivity activity;

    WrongQuestionPlayListener(WrongQuestionActivity wrongQuestionActivity) {
        this.activity = wrongQuestionActivity;
    }

    @Override
    public final void onClick(View v) { // 播放时,自动更新播放位置

        activity.audioSeekBar.setEnabled(true);

        activity.audioPlayButton.setEnabled(false);

        activity.audioStopButton.setEnabled(true);

        activity.timer = new Timer();

        activity.timerTask = new PlayProgressTask(this);

        // With a null player, the controls stay in the playing state and the new timer is never
        // scheduled.
        if (activity.mediaPlayer != null) {
            try {
                // If the source cannot be read, the buttons are restored and playback is not started.
                activity.mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                // An IllegalStateException is only printed, and execution falls through to
                // start().
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                activity.timer.cancel();
                activity.audioSeekBar.setEnabled(false);
                activity.audioPlayButton.setEnabled(true);
                activity.audioStopButton.setEnabled(false);
                return;
            }

            activity.mediaPlayer.start();

            // The seek bar range is in milliseconds, matching the getCurrentPosition values that
            // PlayProgressTask writes into it.
            activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());

            activity.timer.schedule(activity.timerTask, 0, 10);
        }
    }
}
