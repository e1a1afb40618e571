/*
 * Reacts to a mode pick inside a question group. In display mode 1 it maps the group and type to a
 * question index, switches the screen from the summary to the answer view, loads that question and
 * records the selection on the activity. In any other mode it only restores the adapter's
 * highlight to the previously selected group. Both branches act only when treasureUnitList holds
 * more than groupIndex entries.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.OnModeSelectListener;

public final class AnswerChangeListener implements OnModeSelectListener {
    final TreasureStudentActivity activity;

    public AnswerChangeListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onModeSelected(int groupIndex, int type) {
        if (activity.displayMode == 1 && activity.treasureUnitList != null && activity.treasureUnitList.size() > groupIndex) {
            int index = 0;
            // Each group owns three consecutive entries in questionList: type 2 picks offset 1,
            // type 1 picks offset 2, and any other type picks offset 0; for example group 2 with
            // type 1 gives 2 + 2 * 3 = 8.
            if (type == 2) {
                index = 1;
            } else if (type == 1) {
                index = 2;
            }
            index = index + groupIndex * 3;
            activity.footBar.setVisibility(View.VISIBLE);
            activity.resultViewA.setVisibility(View.INVISIBLE);
            activity.resultViewB.setVisibility(View.INVISIBLE);
            activity.resultViewC.setVisibility(View.INVISIBLE);
            activity.totalInfoLayout.setVisibility(View.GONE);
            activity.footBar.setVisibility(View.VISIBLE);
            activity.examTotalInfoButton.setBackgroundDrawable(activity.normalDrawable);

            activity.answerContainer.setVisibility(View.VISIBLE);
            activity.answerListView.setVisibility(View.VISIBLE);
            activity.homeworkPanel.setVisibility(View.GONE);
            TreasureStudentActivity.initQuestionItem(activity, activity.questionList.get(index), index);
            activity.selectedQuestionIndex = index;
            activity.selectedGroupIndex = groupIndex;
            // Stores the chosen type in the group's total field, overwriting any earlier pick for
            // that group.
            activity.treasureUnitList.get(groupIndex).total = type;
        } else if (activity.displayMode != 1 && activity.treasureUnitList != null && activity.treasureUnitList.size() > groupIndex) {
            // The selection is not changed here; the adapter is pointed back at the group chosen
            // last.
            activity.questionListAdapter.setSelectedPosition(activity.selectedGroupIndex);
        }
    }
}
