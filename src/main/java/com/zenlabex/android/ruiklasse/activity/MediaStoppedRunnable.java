/*
 * Posted once playback has stopped to return the audio controls to idle. It disables the seek bar
 * and stop button and enables the play button again.
 */
package com.zenlabex.android.ruiklasse.activity;

final class MediaStoppedRunnable implements Runnable {

    final MediaProgressTimerTask task;

    MediaStoppedRunnable(MediaProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.activity.audioSeekBar.setEnabled(false);
        task.listener.activity.audioPlayButton.setEnabled(true);
        task.listener.activity.audioStopButton.setEnabled(false);

    }
}
