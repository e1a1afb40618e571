/*
 * Switches the challenge screen from the question list to the summary when the total-info area is
 * clicked. The list, title and footer parts are hidden, the summary is shown, the total-info area
 * is drawn with finishAllDrawable, and the adapter's selection is cleared with -1.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ExamTotalInfoClickListener2 implements View.OnClickListener {
    ExamTotalInfoClickListener2(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(View view) {
        System.out.println("exam_totalinfo_Layout click");
        activity.examFootBar.setVisibility(View.GONE);
        activity.questionListTitleBar.setVisibility(View.GONE);
        activity.questionListContentLayout.setVisibility(View.GONE);
        activity.summaryInfoLayout.setVisibility(View.VISIBLE);
        activity.footSplitLayout.setVisibility(View.GONE);
        // 0xff0000 has a zero alpha byte, so this colour is fully transparent.
        activity.questionListLeftLayout.setBackgroundColor(0xff0000);
        activity.titleSplitLayout.setVisibility(View.GONE);
        activity.totalInfoLayout
            .setBackgroundDrawable(activity.finishAllDrawable);
        if (activity.questionListAdapter != null) {
            activity.questionListAdapter.setSelectedPosition(-1);
        }

    }
}
