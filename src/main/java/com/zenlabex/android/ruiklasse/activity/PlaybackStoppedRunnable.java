package com.zenlabex.android.ruiklasse.activity;

// 停止播放
final class PlaybackStoppedRunnable implements Runnable {
    final PlaybackProgressTask task;

    PlaybackStoppedRunnable(PlaybackProgressTask playbackProgressTask) {
        task = playbackProgressTask;
    }

    @Override
    public final void run() {
        task.task.activity.playbackSeekBar.setEnabled(false);
        task.task.activity.playButton.setEnabled(true);
        task.task.activity.stopButton.setEnabled(false);
    }
}
