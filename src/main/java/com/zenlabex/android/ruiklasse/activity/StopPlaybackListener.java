/*
 * Stop button listener. It swaps which audio button is enabled, then stops the shared mediaPlayer
 * if one exists and is currently playing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class StopPlaybackListener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    StopPlaybackListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The buttons are toggled even with no player, so the play button is always re-enabled
        // after a stop tap.
        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
    }
}
