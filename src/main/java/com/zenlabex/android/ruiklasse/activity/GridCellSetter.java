/*
 * Records each row's column and value in activity.answerMatrix as sizes arrive from the view
 * layer; row 2, column 1, value 5 stores {1, 5} in row 2, and negative or too-large rows are
 * dropped.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.AnswerSink;

final class GridCellSetter implements AnswerSink {
    GridCellSetter(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    @Override
    public final void onAnswerSized(int row, int column, int value) {
        if (row < activity.answerMatrix.length && row >= 0) {
            activity.answerMatrix[row][0] = column;
            activity.answerMatrix[row][1] = value;
        }
    }
}
