/*
 * Re-enables play, disables stop, then stops audioPlayer if it is playing. The seek bar is left to
 * the progress task, which on its next tick sees that playback has ended and resets the controls.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * Handler for the stop audio button.
 */
final class StopPlaybackListener2 implements View.OnClickListener {

    final ExamActivity activity;

    StopPlaybackListener2(ExamActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {

        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
        if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.stop();
        }
    }
}
