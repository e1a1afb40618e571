/*
 * Runs on the handler each time AnswerLoadTask fires, and waits for the content web view's height
 * to stop changing between two ticks. Once the height is stable it does several things. It moves
 * the visible audio stop button below the page, loads the user-answer page when the current
 * question already holds an answer, and refreshes the submit state. It then removes dialog 10006
 * and cancels the activity's polling timer. lastWebHeight lives on the task, so the comparison
 * spans successive runs.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

final class AnswerLoadRunnable implements Runnable {
   final AnswerLoadTask task;
   private final String url;

   AnswerLoadRunnable(AnswerLoadTask task, String url) {
      this.task = task;
      this.url = url;
   }

   @Override
   public final void run() {
      if (task.activity.contentWebView != null) {
         int h = task.activity.contentWebView.getHeight();
         // Stable means two ticks in a row saw the same positive height. For example, heights 0,
         // 840, 840 settle on the third tick, because lastWebHeight starts at 0 and a zero height
         // never passes.
         if ((h > 0) && (task.lastWebHeight == h)) {
            LinearLayout.LayoutParams lp;
            if ((task.activity.audioStopButton.getHeight() > 0) && (task.activity.audioStopButton.getVisibility() == View.VISIBLE)) {
               lp = new LinearLayout.LayoutParams(task.activity.audioStopButton.getWidth(), task.activity.audioStopButton.getHeight());
               // Sizes come from the button's current width and height, and the top margin puts it
               // 10 pixels below the page's measured height.
               lp.topMargin = h + 10;
               lp.leftMargin = 80;
               lp.rightMargin = 50;
               task.activity.audioStopButton.setLayoutParams(lp);
            }
            // show the answer the user already entered, if any
            if ((task.activity.questionList.get(task.activity.currentIndex).label != null) && (task.activity.questionList.get(task.activity.currentIndex).label.length() > 0)) {
               AppLogger.logDebug(TreasureStudentActivity.logTag, "FILL_IN_QUESTION get useranswer from list = " + task.activity.questionList.get(task.activity.currentIndex).label);
               // Reloads the same location with userAnswer.html in place of content.html. A URL
               // without content.html is reloaded unchanged.
               task.activity.contentWebView.loadUrl(url.replace("content.html", "userAnswer.html"));
            }
            TreasureStudentActivity.showSubmitReady(task.activity, task.activity.currentIndex);
            if (task.activity.isActivityAlive()) {
               try {
                  task.activity.removeDialog(10006);
               } catch (Exception ex) {
               }
            }
            // A cancelled java.util.Timer takes no further tasks, so polling again needs a new
            // Timer in pollingTimer.
            task.activity.pollingTimer.cancel();
         }
         // Recorded on every tick, including the settling one, so each tick compares against the
         // newest height.
         task.lastWebHeight = h;
      }
   }
}
