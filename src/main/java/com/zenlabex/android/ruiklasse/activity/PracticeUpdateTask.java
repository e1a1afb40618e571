package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PracticeUpdateTask extends TimerTask
{
  final PracticeActivity activity;

  PracticeUpdateTask(PracticeActivity paramPracticeActivity)
  {
    this.activity = paramPracticeActivity;
  }

  /**
   * Delegates to access$400 each time the timer fires.
   */
  public final void run()
  {
    PracticeActivity.access$400(this.activity);
  }
}
