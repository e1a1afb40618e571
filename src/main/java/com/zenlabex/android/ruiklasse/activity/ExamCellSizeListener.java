/*
 * Stores the x and y reported for a match option into matchColumnOffsets[option]. An option index
 * below 0 or past the end of the array is ignored rather than written.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.AnswerSink;

final class ExamCellSizeListener implements AnswerSink {

    ExamActivity activity;

    ExamCellSizeListener(ExamActivity a) {
        activity=a;
    }

    @Override
    public final void onAnswerSized(final int option, final int x, final int y) {
        if (option >= activity.matchColumnOffsets.length || option < 0)
            return;
        activity.matchColumnOffsets[option][0] = x;
        activity.matchColumnOffsets[option][1] = y;

    }
}
