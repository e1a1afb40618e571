/*
 * Posted to the handler when playback ends, it restores the idle audio controls. The seek bar and
 * stop button are turned off and the play button on, the reverse of StartPlaybackListener's click.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PlaybackEndRunnable2 implements Runnable {
    final PlaybackProgressTask5 task;

    PlaybackEndRunnable2(PlaybackProgressTask5 playbackProgressTask5) {
        this.task = playbackProgressTask5;
    }

    @Override
    public final void run() {
        task.owner.activity.audioSeekBar.setEnabled(false);
        task.owner.activity.audioPlayButton.setEnabled(true);
        task.owner.activity.audioStopButton.setEnabled(false);
    }
}
