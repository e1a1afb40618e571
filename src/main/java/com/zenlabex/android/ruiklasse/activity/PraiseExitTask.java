package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class PraiseExitTask extends TimerTask
{
  final PraiseActivity activity;

  PraiseExitTask(PraiseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Finishes the screen first, then stops sharing and sends the praise-end notice.
    this.activity.currentActivity.finish();

    this.activity.stopSharing();

    this.activity.sendPraiseEnd();
  }
}
