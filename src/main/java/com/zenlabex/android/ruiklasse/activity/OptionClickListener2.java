/*
 * Records the chosen option for a question when an option view is tapped. The tapped option's tag
 * becomes the question's label and the question list is redrawn. Every option in the palette is
 * then drawn unselected and the tapped one selected, and an OptionRefreshThread is started with
 * this listener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class OptionClickListener2 implements View.OnClickListener {
    final ChallengeStudentActivity activity;
    private final String tag;
    private final int position;
    private final int optionIndex;

    OptionClickListener2(ChallengeStudentActivity activity, String tag, int position, int optionIndex) {
        this.activity = activity;
        this.tag = tag;
        this.position = position;
        this.optionIndex = optionIndex;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored once the paper is submitted, when homeworkMode is not 1, or when
        // userRole is 0.
        if (this.activity.submitted || this.activity.homeworkMode != 1
                || RuiKlasseApplication.userRole == 0) {
            return;
        }
        AppLogger.logDebug(ChallengeStudentActivity.TAG, "optionImageLayout onclick tag = " + this.tag);
        this.activity.questionList.get(this.position).label = this.tag;
        if (this.activity.questionListAdapter != null) {
            this.activity.questionListAdapter.notifyDataSetChanged();
        }
        String letter = (String) view.getTag();
        // Reset every option to the unselected look before marking the clicked one
        if (!(this.activity.palettePanelLayout == null || this.activity.palettePanelLayout.getChildCount() <= 0)) {
            // The loop runs one past the last child; getChildAt then yields null, which the null
            // check skips.
            for (int index = 0; index <= this.activity.palettePanelLayout.getChildCount(); index++) {
                LinearLayout childAt = (LinearLayout) this.activity.palettePanelLayout
                        .getChildAt(index);
                if (childAt != null) {
                    LinearLayout optionLayout = (LinearLayout) childAt.findViewById(R.id.exam_question_option_layout);
                    if (optionLayout != null && optionLayout.getTag() != null) {
                        this.activity.setOptionBackgroundByLetter(optionLayout,
                                (String) optionLayout.getTag(), this.optionIndex, false);
                    }
                }
            }
        }
        // The tapped option is marked after the reset, so it ends up the only selected one.
        this.activity.setOptionBackgroundByLetter(view, letter, this.optionIndex, true);
        new OptionRefreshThread(this).start();
    }
}
