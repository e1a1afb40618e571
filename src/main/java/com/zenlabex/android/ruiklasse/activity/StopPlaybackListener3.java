/*
 * Stop button handler that enables play, disables stop, and stops mediaPlayer only if it is
 * playing. The running PlaybackProgressTask5 then sees that playback has stopped and resets the
 * remaining controls.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class StopPlaybackListener3 implements View.OnClickListener {
    final ExamTeacherActivity activity;

    StopPlaybackListener3(ExamTeacherActivity activity) {
        this.activity = activity;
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
