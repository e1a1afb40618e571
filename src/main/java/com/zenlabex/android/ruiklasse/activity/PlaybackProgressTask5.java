/*
 * Timer task scheduled every 10 ms by StartPlaybackListener that copies the player's position to
 * the seek bar. Once the player is null or stopped, it cancels statusTimer, posts
 * PlaybackEndRunnable2 to reset the controls, and clears the timer and task fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PlaybackProgressTask5 extends TimerTask {
    final StartPlaybackListener owner;

    PlaybackProgressTask5(StartPlaybackListener startPlaybackListener) {
        super();
        owner = startPlaybackListener;
    }

    @Override
    public final void run() {
        if (owner.activity.mediaPlayer == null || !owner.activity.mediaPlayer.isPlaying()) {
            owner.activity.statusTimer.cancel();
            if (owner.activity.handler != null) {
                owner.activity.handler.post(new PlaybackEndRunnable2(this));
            }
            owner.activity.statusTimer = null;
            owner.activity.statusTask = null;
            return;
        }
        // The seek bar is not moved while forceSubmitFlag is set.
        if (!owner.activity.forceSubmitFlag) {
            owner.activity.audioSeekBar.setProgress(owner.activity.mediaPlayer.getCurrentPosition());
        }
    }
}
