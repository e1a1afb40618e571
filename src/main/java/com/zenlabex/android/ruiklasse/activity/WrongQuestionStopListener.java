/*
 * Stop button handler that re-enables play and disables stop. It stops the MediaPlayer only when
 * one exists and is playing; the seek bar and timer are left to PlayProgressTask, which shuts down
 * once playback ends.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

// stop button
final class WrongQuestionStopListener implements View.OnClickListener {

    final WrongQuestionActivity activity;

    WrongQuestionStopListener(WrongQuestionActivity wrongQuestionActivity) {
        this.activity = wrongQuestionActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.audioPlayButton.setEnabled(true);

        activity.audioStopButton.setEnabled(false);

        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
    }
}
