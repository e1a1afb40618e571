/*
 * Timer task that posts message 50 to the teacher's handler, so the answer refresh runs on the
 * handler's thread rather than on the timer's.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class RefreshAnswerTask
  extends TimerTask
{
  final AnswerDeviceTeacher teacher;

  RefreshAnswerTask(AnswerDeviceTeacher teacher)
  {
    this.teacher = teacher;
  }
  
  @Override
  public final void run()
  {
    this.teacher.handler.obtainMessage(50, null).sendToTarget();
  }
}
