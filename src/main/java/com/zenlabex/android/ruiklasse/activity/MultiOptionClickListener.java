/*
 * Toggles one option letter in a multiple-choice answer stored as text in the question's label,
 * and recolors the tapped view to match. Taps change the answer only while it is unsubmitted,
 * displayMode is 1 and the user role is not 0.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

final class MultiOptionClickListener implements View.OnClickListener {
   final TreasureStudentActivity activity;
   private final int questionIndex_;
   private final String label;

   MultiOptionClickListener(TreasureStudentActivity activity, int questionIndex, String label) {
      this.activity = activity;
      questionIndex_ = questionIndex;
      this.label = label;
   }

   @Override
   public final void onClick(View view) {
      // A null label or the literal text "null" becomes empty, so the append below never writes
      // "null" into the answer.
      if ((activity.questionList.get(questionIndex_).label == null) || (activity.questionList.get(questionIndex_).label.equals("null"))) {
         activity.questionList.get(questionIndex_).label = "";
      }
      // The submit state is refreshed for the current question even when the tap is then ignored.
      TreasureStudentActivity.showSubmitReady(activity, activity.currentIndex);
      if ((!activity.submitted) && (activity.displayMode == 1) && (RuiKlasseApplication.userRole != 0)) {
         // toggle this option in the comma separated answer
         if (activity.questionList.get(questionIndex_).label == null || activity.questionList.get(questionIndex_).label.indexOf(label) < 0) {
            QuestionData answer = activity.questionList.get(questionIndex_);
            // Letters are appended with a leading comma. Adding B to "" gives ",B", and then
            // adding D gives ",B,D".
            answer.label = new StringBuilder(String.valueOf(answer.label)).append(",").append(label).toString();
            activity.setOptionBackgroundByLetter(view, label, activity.questionList.get(questionIndex_).type, true);
            return;
         }
         QuestionData q;
         q = activity.questionList.get(questionIndex_);
         // Removal deletes every match of the letter, read as a regular expression, and leaves its
         // comma behind. For example, removing B from ",B,D" gives ",,D".
         q.label = q.label.replaceAll(label, "");
         activity.setOptionBackgroundByLetter(view, label, activity.questionList.get(questionIndex_).type, false);
      }
   }
}
