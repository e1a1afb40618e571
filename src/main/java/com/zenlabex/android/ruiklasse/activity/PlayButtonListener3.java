package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

/**
 * Play button handler. It starts the audio player and a timer that moves the seek bar.
 */
final class PlayButtonListener3 implements View.OnClickListener {

    final ExamActivity activity;

    PlayButtonListener3(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Buttons switch first, so play cannot be pressed again while playing.
        activity.audioSeekBar.setEnabled(true);
        activity.audioPlayButton.setEnabled(false);
        activity.audioStopButton.setEnabled(true);


        // A new Timer each time. The progress task cancels and clears it when playback ends.
        activity.backgroundTimer = new Timer();
        activity.backgroundTask = new MediaProgressTimerTask(this);

        if (activity.audioPlayer != null) {
            try {
                // prepare failures are only printed, and start still runs.
                activity.audioPlayer.prepare();
            } catch (IllegalStateException e1) {

                e1.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }
            activity.audioPlayer.start();

            activity.audioSeekBar.setMax(activity.audioPlayer.getDuration());

            // Progress ticks every 10 ms, starting at once. The seek bar max is the duration, so
            // progress equals the playback position.
            activity.backgroundTimer.schedule(activity.backgroundTask, 0, 10);
        }

    }

}
