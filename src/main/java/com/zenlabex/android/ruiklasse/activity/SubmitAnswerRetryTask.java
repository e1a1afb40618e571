/*
 * Timer task that resends the answer result through CommandSender while answering runs and no
 * result has arrived. StudentAnswerHandler ends this by setting resultFlag on command 51 or by
 * clearing isRunning.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;

import java.util.TimerTask;

final class SubmitAnswerRetryTask
  extends TimerTask
{
  final AnswerDeviceStudent student;

  SubmitAnswerRetryTask(AnswerDeviceStudent student)
  {
    this.student = student;
  }
  
  @Override
  public final void run()
  {
    if ((!this.student.resultFlag) && (this.student.isRunning))
    {
      AppLogger.logDebug("AnswerDeviceStudent", "needAnswerAgainTask submitAnswerResult again");
      CommandSender.submitAnswerResult();
    }
  }
}
