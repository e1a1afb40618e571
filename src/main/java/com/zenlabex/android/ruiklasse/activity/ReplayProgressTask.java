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
        // Exceptions are caught here because one escaping a TimerTask stops its Timer, and every
        // later tick with it.
        try {
            if (this.activity.replayService != null) {
                int currentPosition = this.activity.replayService.getCurrentPosition();
                int duration = this.activity.replayService.getDuration();
                this.activity.replayService.updateProgress();
                // A negative position or duration skips only the label update. updateProgress has
                // already run.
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
