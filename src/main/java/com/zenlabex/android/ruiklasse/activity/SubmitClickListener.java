/*
 * Handles the submit tap. It stops the button's running background animation, disables the button,
 * and clears and stops the countdown, then submits the current answer. For fill-in questions (type
 * 3) it asks the page for the answer through a JavaScript call; every other type goes straight to
 * checkCurrentAnswer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SubmitClickListener implements View.OnClickListener {
   final TreasureStudentActivity activity;

   SubmitClickListener(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      AnimationDrawable animation;
      Drawable drawable = activity.submitButton.getBackground();
      if (drawable != null) {
         if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
            if (animation != null) {
               if (animation.isRunning()) {
                  animation.stop();
               }
            }
         }
      }
      // Disabled first, so a second tap cannot submit the same question again.
      activity.submitButton.setEnabled(false);
      activity.timeLimitText.setText("");
      // The countdown is stopped before submitting, so no later tick can post a SubmitRunnable for
      // this question.
      if (activity.countdownTimer != null) {
         activity.countdownTimer.cancel();
         TreasureStudentActivity.clearCountdownTimer(activity);
      }
      TreasureStudentActivity.clearCountdownTask(activity);
      if (activity.questionList.get(activity.currentIndex).type == 3) {
         // fill-in answers are read back from the web page
         if (activity.contentWebView != null) {
            AppLogger.logDebug(TreasureStudentActivity.logTag, "FILL_IN_QUESTION hw_SubmitButton click currentQuestionNum " + activity.currentIndex);
            // For index 4 this loads javascript:getQuestionAnswer(4); nothing is checked here for
            // type 3.
            activity.contentWebView.loadUrl("javascript:getQuestionAnswer(" + activity.currentIndex + ")");
         }
      } else {
         TreasureStudentActivity.checkCurrentAnswer(activity);
      }
   }
}
