/*
 * A timer tick that posts a HeightLayoutRunnable to the handler; lastWebHeight carries the
 * previous tick's web view height between runs.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class HeightPollTask extends TimerTask {
   final TreasureStudentActivity activity;
   int lastWebHeight = 0;

   HeightPollTask(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.handler.post(new HeightLayoutRunnable(this));
   }
}
