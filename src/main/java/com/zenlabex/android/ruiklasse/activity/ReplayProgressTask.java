/*
 * Timer tick that samples the replay audio position and duration from the bound service. It posts
 * a ReplayProgressUpdater to the activity's handler, and the text views are changed on that
 * handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.TextView;

import java.util.TimerTask;

final class ReplayProgressTask extends TimerTask {
    final BaseActivity activity;
    private final TextView progressView;
    private final TextView statusView;

    ReplayProgressTask(BaseActivity baseActivity, TextView textView, TextView textView2) {
        super();
        this.activity = baseActivity;
        this.progressView = textView;
        this.statusView = textView2;
    }

    @Override
    public final void run() {
        // Exceptions are printed and swallowed, because an exception escaping a java.util.Timer
        // task would cancel the timer and stop all later ticks.
        try {
            if (this.activity.lessonReplayBinder != null) {
                int currentPosition = this.activity.lessonReplayBinder.getCurrentAudioPosition();
                int duration = this.activity.lessonReplayBinder.getCurrentAudioDuration();
                // A negative position or duration skips the label update.

                if (currentPosition >= 0 && duration >= 0) {
                    this.activity.context.getHandler().post(new ReplayProgressUpdater(this, this.progressView,
                            currentPosition,
                            duration, this.statusView));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
