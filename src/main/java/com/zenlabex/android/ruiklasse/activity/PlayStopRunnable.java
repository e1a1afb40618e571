/*
 * Posted once playback ends. It disables the seek bar and stop button and re-enables play,
 * returning the controls to their idle state.
 */
package com.zenlabex.android.ruiklasse.activity;

/**
 * Stop 操作
 * 
 */
final class PlayStopRunnable implements Runnable {

    final PlayProgressTask owner;

    PlayStopRunnable(PlayProgressTask playProgressTask) {
        this.owner = playProgressTask;
    }

    @Override
    public final void run() {
        owner.owner.activity.audioSeekBar.setEnabled(false);

        owner.owner.activity.audioPlayButton.setEnabled(true);

        owner.owner.activity.audioStopButton.setEnabled(false);
    }

}
