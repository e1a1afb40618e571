/*
 * Shows countdownTime minus the task's tick count as the seconds left, and turns the text red once
 * ten or fewer remain; task.i is read when this runs, not when it was posted.
 */
package com.zenlabex.android.ruiklasse.activity;

final class CountdownTextRunnable implements Runnable {
   final CountdownTask task;
   private final int countdownTime;

   CountdownTextRunnable(CountdownTask task, int countdownTime) {
      this.task = task;
      this.countdownTime = countdownTime;
   }

   @Override
   public final void run() {
      task.activity.timeLimitText.setText(String.valueOf(countdownTime - task.i));
      if (countdownTime - task.i <= 10) {
         task.activity.timeLimitText.setTextColor(0xFFFF0000);
      }
   }
}
