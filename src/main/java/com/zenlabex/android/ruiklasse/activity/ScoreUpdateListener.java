/*
 * Stores the two values reported for an answer into row index of the activity's
 * matchColumnOffsets, ignoring any index outside the array's rows.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.AnswerSink;

final class ScoreUpdateListener implements AnswerSink {
   final TreasureStudentActivity activity;

   ScoreUpdateListener(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAnswerSized(int index, int first, int second) {
      if (index >= activity.matchColumnOffsets.length || (index < 0)) {
         return;
      }
      // Assumes each row has at least two slots, for the first and second value.
      activity.matchColumnOffsets[index][0] = first;
      activity.matchColumnOffsets[index][1] = second;
   }
}
