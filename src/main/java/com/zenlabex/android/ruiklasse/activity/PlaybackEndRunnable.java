/*
 * Resets the audio controls on the UI thread after playback stops: the seek bar and stop button
 * are disabled and the play button is enabled again.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PlaybackEndRunnable implements Runnable {

    final PlaybackProgressTask3 task;

    PlaybackEndRunnable(PlaybackProgressTask3 progressTask) {
        task = progressTask;
    }

    public final void run() {
        task.owner.activity.audioSeekBar.setEnabled(false);
        task.owner.activity.audioPlayButton.setEnabled(true);
        task.owner.activity.audioStopButton.setEnabled(false);
    }
}
