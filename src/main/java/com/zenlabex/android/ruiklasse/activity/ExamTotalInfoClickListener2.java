package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ExamTotalInfoClickListener2 implements View.OnClickListener {
    ExamTotalInfoClickListener2(ChallengeStudentActivity activity1) {
        super();
        activity = activity1;
    }

    final ChallengeStudentActivity activity;

    /**
     * Shows the summary and hides the detail panels, including extraPanel and scorePanel. Unlike
     * SubmitQueueFinishRunnable, it leaves the submit and suspend buttons untouched.
     */
    public final void onClick(View view) {
        System.out.println("exam_totalinfo_Layout click");
        activity.infoPanel.setVisibility(View.GONE);
        activity.rankPanel.setVisibility(View.GONE);
        activity.resultPanel.setVisibility(View.GONE);
        activity.summaryLayout.setVisibility(View.VISIBLE);
        activity.extraPanel.setVisibility(View.GONE);
        activity.statusView.setBackgroundColor(0xff0000);
        activity.scorePanel.setVisibility(View.GONE);
        activity.resultImageView
            .setBackgroundDrawable(activity.resultDrawable);
        if (activity.questionListAdapter != null) {
            activity.questionListAdapter.setSelectedIndex(-1);
        }

    }
}
