/*
 * The last step of the finish sequence, posted by SubmitQueueWaitTask once the submission queue is
 * empty. If the activity is alive, it switches the footer from submitting to submitted and shows
 * the next and finish buttons. It also hides the hint and the chronometer, removes dialog 10006
 * and cancels the wait timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import java.util.Timer;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SubmitFinishRunnable implements Runnable {
   final SubmitQueueWaitTask waitTask;
   private final Timer interactiveTimer;

   SubmitFinishRunnable(SubmitQueueWaitTask waitTask, Timer interactiveTimer) {
      this.waitTask = waitTask;
      this.interactiveTimer = interactiveTimer;
   }

   @Override
   public final void run() {
      if (waitTask.runnable.task.activity.isActivityAlive()) {
         waitTask.runnable.task.activity.submittingView.setVisibility(View.GONE);
         // The submit, waiting and result views keep their
         // space, while the submitted view, next button and finish button appear.
         waitTask.runnable.task.activity.submitButton.setVisibility(View.INVISIBLE);
         waitTask.runnable.task.activity.submitAnimImageView.setVisibility(View.INVISIBLE);
         waitTask.runnable.task.activity.submitAnimLargeImageView.setVisibility(View.INVISIBLE);
         waitTask.runnable.task.activity.submittedView.setVisibility(View.VISIBLE);
         waitTask.runnable.task.activity.submittingView.setVisibility(View.GONE);
         waitTask.runnable.task.activity.footBar.setBackgroundColor(0xFF0000);
         waitTask.runnable.task.activity.nextButton.setVisibility(View.VISIBLE);
         waitTask.runnable.task.activity.nextButton.setBackgroundDrawable(waitTask.runnable.task.activity.nextButtonDrawable);
         waitTask.runnable.task.activity.footerHint.setVisibility(View.GONE);
         AppLogger.logDebug(TreasureStudentActivity.TAG, "exam_footbar set gone 2222  force submit or last question submit");
         waitTask.runnable.task.activity.chronometerLayout.setVisibility(View.GONE);
         waitTask.runnable.task.activity.finishButton.setVisibility(View.VISIBLE);
         try {
            // Dialog removal is skipped while finishing, and any exception from it is ignored, so
            // the timer cancel below still runs.
            if (!waitTask.runnable.task.activity.isFinishing()) {
               waitTask.runnable.task.activity.removeDialog(10006);
            }
            AppLogger.logDebug(TreasureStudentActivity.TAG, "mira removeDialog 111111");
         } catch (Exception ex) {
         }
         // Stops SubmitQueueWaitTask, which would otherwise post this runnable again every second
         // while the queue stays empty.
         interactiveTimer.cancel();
      }
   }
}
