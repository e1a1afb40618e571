package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * Moves the seek bar while audio plays. Once it stops, the task cancels its timer, posts the
 * button reset through messageHandler and clears both fields.
 */
final class MediaProgressTimerTask extends TimerTask {

    final PlayButtonListener3 listener;

    MediaProgressTimerTask(PlayButtonListener3 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.activity.audioPlayer != null
                && listener.activity.audioPlayer.isPlaying()) {

            // The seek bar is left untouched while submitLocked is set.
            if (!listener.activity.submitLocked) {
                listener.activity.audioSeekBar.setProgress(listener.activity.audioPlayer
                        .getCurrentPosition());
            }

        } else {
            listener.activity.backgroundTimer.cancel();
            if (listener.activity.messageHandler != null) {
                listener.activity.messageHandler.post(new MediaStoppedRunnable(this));
            }
            // A null backgroundTimer is the signal the back-to-teaching handler waits for before
            // releasing the player.
            listener.activity.backgroundTimer = null;
            listener.activity.backgroundTask = null;
        }
    }
}
