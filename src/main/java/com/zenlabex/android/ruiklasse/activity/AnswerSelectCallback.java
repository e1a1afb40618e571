/*
 * Handles a stage picked from the unit animation. It hides the animation panel, then, outside
 * replay mode, checks the code against the current unit's group. If the group knows the code, it
 * stores the code, jumps to the matching question and scrolls the question list to that question's
 * row.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.SelectCallback;

final class AnswerSelectCallback implements SelectCallback {
   final TreasureStudentActivity activity;

   AnswerSelectCallback(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onStage(int code) {
      activity.animLayout.setVisibility(View.GONE);
      if (RuiKlasseApplication.lessonReplayMode) {
         return;
      }
      Group group = activity.treasureUnitList.get(activity.currentUnitIndex);
      // A code the group does not know leaves the current question, the stored total and the list
      // position untouched.
      if (group.findByCode(code) == null) {
         return;
      }
      group.total = code;
      // A negative result means no question maps to this unit and code, so only the list scroll
      // below runs, for the current question.
      int findQuestionIndex = TreasureStudentActivity.toQuestionIndex(activity.currentUnitIndex, code);
      if (findQuestionIndex >= 0) {
         activity.currentIndex = findQuestionIndex;
         TreasureStudentActivity.initQuestionItem(activity, activity.questionList.get(activity.currentIndex), activity.currentIndex);
      }
      // three questions are shown per row
      int index = activity.currentIndex / 3;
      activity.questionListAdapter.setSelectedPosition(index);
      // The row sits five sixths of the way down the list's inner height. For example, a 600 px
      // list with 30 px padding top and bottom gives (600 - 60) * 5 / 6 = 450.
      activity.questionListView.setSelectionFromTop(index, (activity.questionListView.getHeight() - activity.questionListView.getPaddingTop() - activity.questionListView.getPaddingBottom()) * 5 / 6);
   }
}
