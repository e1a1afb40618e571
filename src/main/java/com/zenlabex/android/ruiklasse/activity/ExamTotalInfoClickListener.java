/*
 * Switches the student screen to the overall exam summary. It hides the foot bar, the three result
 * views, the answer container and the answer list, and shows the total info layout, the summary
 * view and the homework panel, the reverse of the answer view that AnswerChangeListener sets up.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

// 切换到总体情况
final class ExamTotalInfoClickListener implements View.OnClickListener {
    final TreasureStudentActivity activity;

    ExamTotalInfoClickListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.footBar.setVisibility(View.GONE);
        activity.resultViewA.setVisibility(View.INVISIBLE);
        activity.resultViewB.setVisibility(View.INVISIBLE);
        // C uses GONE while A and B use INVISIBLE, so only C gives up its layout space.
        activity.resultViewC.setVisibility(View.GONE);
        activity.totalInfoLayout.setVisibility(View.VISIBLE);
        activity.footBar.setVisibility(View.GONE);
        activity.examTotalInfoButton.setBackgroundColor(0xff0000);
        activity.examSummaryView.setVisibility(View.VISIBLE);
        activity.examSummaryView.setBackgroundDrawable(activity.highlightDrawable);
        activity.answerContainer.setVisibility(View.GONE);
        activity.answerListView.setVisibility(View.GONE);
        activity.homeworkPanel.setVisibility(View.VISIBLE);

        AppLogger.logDebug(TreasureStudentActivity.TAG,
                "exam_footbar set gone 11111  exam_totalinfo_Layout click");
    }
}
