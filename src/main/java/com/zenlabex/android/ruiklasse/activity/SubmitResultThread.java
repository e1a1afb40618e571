/*
 * Sends the answer result once through CommandSender on its own thread, off the thread that starts
 * it.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.CommandSender;

final class SubmitResultThread
  extends Thread
{
  final AnswerDeviceStudent student;

  SubmitResultThread(AnswerDeviceStudent student)
  {
    this.student = student;
  }
  
  @Override
  public final void run()
  {
    super.run();
    CommandSender.submitAnswerResult();
  }
}
