/*
 * Runs every second on the timer NextQuestionRunnable creates. While the activity's submitQueue
 * holds items, it only prints the size. Once the queue is null or empty, it posts
 * SubmitFinishRunnable, which cancels this same timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.Timer;
import java.util.TimerTask;

final class SubmitQueueWaitTask extends TimerTask {
   final NextQuestionRunnable runnable;
   private final Timer interactiveTimer;

   SubmitQueueWaitTask(NextQuestionRunnable runnable, Timer interactiveTimer) {
      this.runnable = runnable;
      this.interactiveTimer = interactiveTimer;
   }

   @Override
   public final void run() {
      // wait until every queued submission has been sent
      if ((runnable.task.activity.submitQueue != null) && (runnable.task.activity.submitQueue.size() != 0)) {
         System.out.println("interactiveServerSubmitQueue size " + runnable.task.activity.submitQueue.size());
      } else {
         runnable.task.activity.handler.post(new SubmitFinishRunnable(this, interactiveTimer));
      }
   }
}
