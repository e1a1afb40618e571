/*
 * A repeating timer task that resends the practice-complete notice while activity.awaitingSubmit
 * is set, spending one retryCount per tick. It cancels its own timer in four cases: the flag
 * clears, the screen in front is no longer a TreasureStudentActivity, paperTemplateId differs from
 * the question it was built for, or retries run out. When retries run out, it first sends message
 * 0x7A122 to the activity's handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;

final class NotifyRetryTask extends TimerTask {
   final TreasureStudentActivity activity;
   private final String questionId;
   private final byte[] param;
   private final Timer timer;

   NotifyRetryTask(TreasureStudentActivity activity, String questionId, byte[] param, Timer timer) {
      this.activity = activity;
      this.questionId = questionId;
      this.param = param;
      this.timer = timer;
   }

   @Override
   public final void run() {
      AppLogger.logInfo(TreasureStudentActivity.TAG, "nofitytimertask running");
      // resend the completion notice until the server confirms or the retries run out
      if (activity.awaitingSubmit) {
         // With retryCount 3, three ticks resend, leaving 2, 1 and 0, and the fourth sends the
         // message and stops. A tick that cancels for a changed screen or question still spends
         // one.
         if (activity.retryCount > 0) {
            activity.retryCount -= 1;
            AppLogger.logDebug(TreasureStudentActivity.TAG, "notify teacher!!!, retry count = " + activity.retryCount);
            // Resending stops once the current activity is not this screen or the current
            // question has changed.
            if ((RuiKlasseApplication.getCurrentActivity() instanceof TreasureStudentActivity)) {
               if (questionId.equals(activity.paperTemplateId)) {
                  CommandSender.submitExerciseCheck(param);
                  return;
               } else {
                  timer.cancel();
                  return;
               }
            } else {
               timer.cancel();
               return;
            }
         }
         Message.obtain(activity.handler, 0x7A122).sendToTarget();
         timer.cancel();
         return;
      }
      timer.cancel();
      AppLogger.logDebug(TreasureStudentActivity.TAG, "nofityClassPracticeComplete server return successful!!! stop timer ");
   }
}
