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
   * Delegates to allowRefresh each time the timer fires.
   */
  public final void run()
  {
    PracticeActivity.allowRefresh(this.activity);
  }
}
