/*
 * Timer task fired every 10 ms during playback. While the player is playing it copies the current
 * position to the seek bar unless the user is dragging it. Once the player is null or stopped it
 * cancels the timer, posts PlaybackStoppedRunnable to reset the controls on the handler's thread
 * and clears timer and timerTask on the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PlaybackProgressTask
        extends TimerTask {
    final PlayClickListener task;

    // 播放进度任务
    PlaybackProgressTask(PlayClickListener playClickListener) {
        task = playClickListener;
    }

    @Override
    public final void run() {
        if (task.activity.mediaPlayer == null
                || !task.activity.mediaPlayer.isPlaying()) {
            // 停止播放
            task.activity.timer.cancel();

            if (task.activity.handler != null) {
                task.activity.handler.post(new PlaybackStoppedRunnable(this));
            }

            // Clearing the timer field is the signal ExitToTeachingDialogListener waits for before
            // releasing the player.
            task.activity.timer = null;
            task.activity.timerTask = null;
        } else {
            if (!task.activity.isSeeking) {
                task.activity.audioSeekBar.setProgress(task.activity.mediaPlayer
                        .getCurrentPosition());
            }
        }
    }
}
