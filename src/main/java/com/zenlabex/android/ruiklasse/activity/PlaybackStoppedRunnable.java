/*
 * Runs on the activity's handler after playback ends and returns the controls to the idle state:
 * seek bar and stop disabled, play enabled, undoing the changes PlayClickListener makes.
 */
package com.zenlabex.android.ruiklasse.activity;

// 停止播放
final class PlaybackStoppedRunnable implements Runnable {
    final PlaybackProgressTask task;

    PlaybackStoppedRunnable(PlaybackProgressTask playbackProgressTask) {
        task = playbackProgressTask;
    }

    @Override
    public final void run() {
        task.task.activity.audioSeekBar.setEnabled(false);
        task.task.activity.audioPlayButton.setEnabled(true);
        task.task.activity.audioStopButton.setEnabled(false);
    }
}
