/*
 * Carries one computed progress value and its target text view to the activity's
 * updateDownloadButton; ReplayProgressTimerTask posts it through the activity handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.TextView;

final class ReplayProgressPostRunnable implements Runnable {
  final ReplayProgressTimerTask task;

  public final void run() {
    // The activity is reached through the task that created this runnable.
    task.activity.updateDownloadButton(progressView, progress);
  }

  private final int progress;

  private final TextView progressView;

  ReplayProgressPostRunnable(ReplayProgressTimerTask task, TextView progressView,
      int progress) {
    this.task = task;
    this.progressView = progressView;
    this.progress = progress;
  }
}
