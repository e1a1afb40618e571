/*
 * Stores the row and column reported for a question in ExamTeacherActivity.savedSelections,
 * indexed by question id.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.AnswerSink;

final class CellPositionListener implements AnswerSink {
    final ExamTeacherActivity activity;

    CellPositionListener(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnswerSized(int questionId, int row, int column) {
        // Ids outside 0..length-1 are ignored. For example, with 5 rows an id of 5 or -1 changes
        // nothing.
        if (questionId < activity.savedSelections.length && questionId >= 0) {
            activity.savedSelections[questionId][0] = row;
            activity.savedSelections[questionId][1] = column;
        }
    }
}
