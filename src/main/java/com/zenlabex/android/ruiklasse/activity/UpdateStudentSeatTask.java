/*
 * Timer task that sends message 1006 to the PracticeActivity's handler from the timer thread, so
 * the seat-status refresh runs on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class UpdateStudentSeatTask extends TimerTask
{
  final PracticeActivity activity;

  public UpdateStudentSeatTask(PracticeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.obtainMessage(1006, null).sendToTarget();
  }
}
