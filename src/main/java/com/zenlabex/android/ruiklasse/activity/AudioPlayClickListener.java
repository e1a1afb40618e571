package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.io.IOException;
import java.util.Timer;

final class AudioPlayClickListener implements View.OnClickListener {
    AudioPlayClickListener(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(View v) {
        activity.audioSeekBar.setEnabled(true);
        activity.audioPlayButton.setEnabled(false);
        activity.audioStopButton.setEnabled(true);
        // Each successful play creates a new timer in activity.timer. PlaybackProgressTask3 cancels it and
        // sets it to null when playback stops.
        activity.playbackTask = new PlaybackProgressTask3(this);

        if (activity.mediaPlayer != null) {
            try {
                // A source that cannot be read restores the buttons and start() is not called. A
                // player that has played to its end throws IllegalStateException here and is
                // started again.
                activity.mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                restoreButtons();
                return;
            }
            activity.mediaPlayer.start();
            activity.audioSeekBar.setMax(activity.mediaPlayer.getDuration());
            // Progress is polled every 10 ms, starting immediately.
            activity.timer = new Timer();
            activity.timer.schedule(activity.playbackTask, 0, 10);
        }
    }

    private void restoreButtons() {
        activity.audioSeekBar.setEnabled(false);
        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
    }
}
