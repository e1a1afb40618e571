/*
 * Moves between questions on a swipe, but only after submission or in replay mode. A positive
 * delta steps back and any other delta steps forward; after a move, it stops playing audio and
 * shows the new question.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.OnValueChangedListener;

final class QuestionSwipeListener implements OnValueChangedListener {
   final TreasureStudentActivity activity;

   QuestionSwipeListener(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onValueChanged(float delta) {
      if (!activity.submitted && !RuiKlasseApplication.lessonReplayMode) {
         return;
      }
      // a swipe only moves within the current row of three questions
      if (delta > 0.0F) {
         // With index 4 (row 1, second slot), a backward swipe goes to 3; at 3 it stops, since 3 %
         // 3 is 0.
         if (activity.currentIndex % 3 <= 0) {
            return;
         }
         activity.selectedIndex = activity.currentIndex;
         activity.currentIndex -= 1;
      } else {
         // A forward swipe stops at a row's third slot or at the last question in the list.
         if (activity.currentIndex % 3 >= 2 || activity.currentIndex + 1 >= activity.questionList.size()) {
            return;
         }
         activity.selectedIndex = activity.currentIndex;
         activity.currentIndex += 1;
      }
      if (activity.currentIndex != activity.selectedIndex) {
         if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying())) {
            activity.mediaPlayer.stop();
         }
         TreasureStudentActivity.initQuestionItem(activity, activity.questionList.get(activity.currentIndex), activity.currentIndex);
      }
   }
}
