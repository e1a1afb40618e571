package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * TimerTask that updates the audio seek bar progress during playback.
 * Cancels the timer and resets the buttons on the UI thread when playback
 * is no longer running.
 */
final class PlaybackProgressTask3 extends TimerTask {
    PlaybackProgressTask3(AudioPlayClickListener audioPlayClickListener) {
        super();
        owner = audioPlayClickListener;
    }

    final AudioPlayClickListener owner;

    public final void run() {
        if (owner.activity.mediaPlayer != null && owner.activity.mediaPlayer.isPlaying()) {
            // Skipped while the user drags the seek bar, so the thumb does not jump under the
            // finger.
            if (!owner.activity.isSeeking) {
                owner.activity.audioSeekBar.setProgress(owner.activity.mediaPlayer
                    .getCurrentPosition());
            }
        } else {
            // Once playback is not running, the task cancels its own timer, resets the buttons on
            // the UI thread and clears both fields. BackToTeachingDialogListener waits for timer
            // to become null.
            owner.activity.timer.cancel();
            if (owner.activity.handler != null) {
                owner.activity.handler.post(new PlaybackEndRunnable(this));
            }
            owner.activity.timer = null;
            owner.activity.playbackTask = null;
        }
    }
}
