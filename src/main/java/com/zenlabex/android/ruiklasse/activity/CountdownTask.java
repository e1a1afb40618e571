/*
 * A countdown tick that posts the remaining-time text to the handler. Once i reaches
 * countdownTime, it also posts a SubmitRunnable and cancels and clears the activity's countdown
 * timer and task.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
   final TreasureStudentActivity activity;
   private final int countdownTime;
   int i = 0;

   CountdownTask(TreasureStudentActivity activity, int countdownTime) {
      this.activity = activity;
      this.countdownTime = countdownTime;
   }

   @Override
   public final void run() {
      // time is up: submit the answer automatically
      if (i >= countdownTime) {
         activity.handler.post(new SubmitRunnable(this));
         if (activity.countdownTimer != null) {
            activity.countdownTimer.cancel();
            TreasureStudentActivity.clearCountdownTimer(activity);
         }
         TreasureStudentActivity.clearCountdownTask(activity);
      }
      // With countdownTime 30 the text runs from 30 down to 0. i stops growing at 30, so the tick
      // that submits also shows 0.
      if (i <= countdownTime) {
         activity.handler.post(new CountdownTextRunnable(this, countdownTime));
      }
      if (i < countdownTime) {
         i = i + 1;
      }
   }
}
