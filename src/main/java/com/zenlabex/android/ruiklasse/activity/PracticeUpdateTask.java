package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PracticeUpdateTask extends TimerTask
{
  final PracticeActivity activity;

  PracticeUpdateTask(PracticeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Delegates to allowRefresh each time the timer fires.
   */
  public final void run()
  {
    PracticeActivity.allowRefresh(this.activity);
  }
}
