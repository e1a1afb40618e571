/*
 * Stop button handler that swaps the play and stop buttons back and stops the player if it is
 * playing. The seek bar and timer are left to PlaybackProgressTask, which sees the player no
 * longer playing and cleans them up.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
    final TreasureStudentActivity activity;

    StopClickListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    // 停止播放
    @Override
    public final void onClick(View v) {
        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
    }
}
