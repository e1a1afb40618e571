package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * Handler for the reset button
 */
final class ResetAnswersListener implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    ResetAnswersListener(ExamActivity a) {
        activity=a;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Clears only when the palette has content. The paletteHelper reset is skipped if it is
        // null.
        if (activity.paletteView != null && activity.paletteView.hasContent()) {
            if (activity.paletteHelper != null)
                activity.paletteHelper.reset();
            activity.paletteView.clear();

            ExamActivity.refreshPalette(activity);
        }
        // The counter is refreshed even when nothing was cleared.
        if (null != activity.questionList) {
            activity.progressText.setText(String.valueOf(activity.countAnswered()) + "/" + String.valueOf(activity.questionList.size()));
        }
    }
}
