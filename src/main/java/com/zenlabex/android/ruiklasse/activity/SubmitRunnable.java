/*
 * The automatic submit posted by CountdownTask when time runs out. It disables the submit button,
 * then submits the same way a tap does: it asks the page for fill-in (type 3) answers and calls
 * checkCurrentAnswer for every other type.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SubmitRunnable implements Runnable {
   final CountdownTask task;

   SubmitRunnable(CountdownTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      task.activity.submitButton.setEnabled(false);
      // Unlike the tap handler, this leaves the countdown text and the button's background
      // animation as they are.
      if (task.activity.questionList.get(task.activity.currentIndex).type == 3) {
         // fill-in answers are read back from the web page
         if (task.activity.contentWebView != null) {
            AppLogger.logDebug(TreasureStudentActivity.logTag, "FILL_IN_QUESTION hw_SubmitButton click currentQuestionNum " + task.activity.currentIndex);
            task.activity.contentWebView.loadUrl("javascript:getQuestionAnswer(" + task.activity.currentIndex + ")");
         }
      } else {
         TreasureStudentActivity.checkCurrentAnswer(task.activity);
      }
   }
}
