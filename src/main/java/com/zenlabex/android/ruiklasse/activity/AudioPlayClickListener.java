package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

final class AudioPlayClickListener implements View.OnClickListener {
    AudioPlayClickListener(ChallengeStudentActivity activity1) {
        super();
        activity = activity1;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(View v) {
        activity.audioSeekBar.setEnabled(true);
        activity.audioPlayButton.setEnabled(false);
        activity.audioStopButton.setEnabled(true);
        // Each press creates a new timer in activity.timer. PlaybackProgressTask3 cancels it and
        // sets it to null when playback stops.
        activity.timer = new Timer();
        activity.playbackTask = new PlaybackProgressTask3(this);

        if (activity.mediaPlayer != null) {
            try {
                // Prepare failures are only logged; start() is still called.
                activity.mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.mediaPlayer.start();
            activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());
            // Progress is polled every 10 ms, starting immediately.
            activity.timer.schedule(activity.playbackTask, 0, 10);
        }
    }
}
