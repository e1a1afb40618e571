/*
 * Stop button handler that re-enables play and disables stop, and stops the shared mediaPlayer
 * only when it exists and is currently playing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class AudioStopClickListener implements View.OnClickListener {
    AudioStopClickListener(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(View v) {
        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
    }
}
