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
    // Only the screen is finished: no praise-end command exists in the protocol.
    this.activity.activity.finish();

  }
}
