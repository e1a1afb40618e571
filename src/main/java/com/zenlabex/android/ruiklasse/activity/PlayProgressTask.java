/*
 * Timer task that, while the media player is playing, moves the seek bar to the current position,
 * skipping the update while answerLocked is set. Once playback stops or no player exists, it
 * cancels the timer, posts PlayStopRunnable to reset the controls and clears the timer fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * 播放中更新进度，播放结束后 stop按钮变成不可用
 * 使用一个TimerTask
 * 
 */
final class PlayProgressTask extends TimerTask {

    final WrongQuestionPlayListener owner;

    PlayProgressTask(WrongQuestionPlayListener wrongQuestionPlayListener) {
        this.owner = wrongQuestionPlayListener;
    }

    @Override
    public final void run() {
        if (owner.activity.mediaPlayer != null
                && owner.activity.mediaPlayer.isPlaying()) {
            if (!owner.activity.answerLocked) {
                owner.activity.audioSeekBar
                        .setProgress(owner.activity.mediaPlayer
                                .getCurrentPosition());
            }
        } else {
            // 停止更新
            owner.activity.timer.cancel();

            // 播放完成
            if (owner.activity.handler != null) {
                owner.activity.handler.post(new PlayStopRunnable(this));
            }

            owner.activity.timer = null;
            owner.activity.timerTask = null;

        }
    }
}
