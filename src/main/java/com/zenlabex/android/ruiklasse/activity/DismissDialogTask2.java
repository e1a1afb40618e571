/*
 * Timer task that, when fired, removes dialog 10006 from the practice activity and discards its
 * saved state.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class DismissDialogTask2 extends TimerTask
{
  final PracticeActivity activity;

  DismissDialogTask2(PracticeActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.removeDialog(10006);
  }
}
