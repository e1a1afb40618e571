/*
 * On each timer tick, computes a lesson's progress with calcProgress and posts the result through
 * the activity handler. The calculation runs on the timer's thread, while the button update runs
 * on the thread the handler belongs to.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.TextView;

import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;

import java.util.TimerTask;

final class ReplayProgressTimerTask extends TimerTask {
  final LessonReplayListActivity activity;

  public final void run() {
    
	  // With no lesson, the tick does nothing and nothing is posted.
	  if (lesson != null) {

        int progress = activity.calcProgress(lesson);

        // A new runnable is created per tick, so each post carries the progress value of that
        // tick.
        activity.handler
            .post(new ReplayProgressPostRunnable(this, progressView,
                progress));
      }
  }

  private final LessonInfo lesson;

  private final TextView progressView;

  ReplayProgressTimerTask(LessonReplayListActivity activity,
      LessonInfo lesson, TextView progressBar2) {
    this.activity = activity;
    this.lesson = lesson;
    progressView = progressBar2;
  }
}
