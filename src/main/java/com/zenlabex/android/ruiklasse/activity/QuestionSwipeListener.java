package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.OnValueChangedListener;

final class QuestionSwipeListener implements OnValueChangedListener {
   final TreasureStudentActivity activity;

   QuestionSwipeListener(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onValueChanged(float delta) {
      // Swipes are honoured only when answers are locked or in replay mode.
      if (!activity.isAnswerLocked && !activity.isReplayMode) {
         return;
      }
      // a swipe only moves within the current row of three questions
      if (delta > 0.0F) {
         // A positive delta moves back, but not past the first column: index 4 goes to 3, and 3
         // stays.
         if (activity.questionIndex % 3 <= 0) {
            return;
         }
         activity.previousIndex = activity.questionIndex;
         activity.questionIndex -= 1;
      } else {
         // Otherwise it moves forward, but not past the third column: index 4 goes to 5, and 5
         // stays.
         if (activity.questionIndex % 3 >= 2) {
            return;
         }
         activity.previousIndex = activity.questionIndex;
         activity.questionIndex += 1;
      }
      if (activity.questionIndex != activity.previousIndex) {
         // The previous question's audio is stopped before the new one is shown.
         if ((activity.audioPlayer != null) && (activity.audioPlayer.isPlaying())) {
            activity.audioPlayer.stop();
         }
         TreasureStudentActivity.showQuestion(activity, (QuestionData) activity.questionList.get(activity.questionIndex), activity.questionIndex);
      }
   }
}
