package com.zenlabex.android.ruiklasse.activity;

import android.widget.TextView;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class ReplayProgressUpdater implements Runnable {
    final ReplayProgressTask task;
    private final TextView progressView;
    private final int completed;
    private final int total;
    private final TextView statusView;

    ReplayProgressUpdater(ReplayProgressTask task, TextView progressView, int completed, int total,
            TextView statusView) {
        this.task = task;
        this.progressView = progressView;
        this.completed = completed;
        this.total = total;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        // This shows elapsed/total from the values captured on the timer tick. The status text is
        // read from the service when this runs, unless leaving replay has cleared it since the tick.
        this.progressView.setText(new StringBuilder(String.valueOf(
                CommonUtils.formatDuration(this.completed))).append("/")
                .append(CommonUtils.formatDuration(this.total)).toString());
        if (this.task.activity.lessonReplayBinder != null)
            this.statusView.setText(this.task.activity.lessonReplayBinder.getPromptText());
    }
}
