/*
 * A timer tick that posts an AnswerLoadRunnable to the activity's handler, keeping lastWebHeight
 * so successive runs can compare heights.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class AnswerLoadTask extends TimerTask {
   final TreasureStudentActivity activity;
   private final String url;
   int lastWebHeight = 0;

   AnswerLoadTask(TreasureStudentActivity activity, String url) {
      this.activity = activity;
      this.url = url;
   }

   @Override
   public final void run() {
      activity.handler.post(new AnswerLoadRunnable(this, url));
   }
}
