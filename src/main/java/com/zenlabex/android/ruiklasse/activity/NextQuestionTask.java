package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * A timer task whose only job is to post a NextQuestionRunnable, moving the work onto the
 * activity's handler.
 */
final class NextQuestionTask extends TimerTask {
   final TreasureStudentActivity activity;

   NextQuestionTask(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.handler.post(new NextQuestionRunnable(this));
   }
}
