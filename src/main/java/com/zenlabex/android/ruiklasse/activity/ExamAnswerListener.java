/*
 * Called when the drawing pad finishes saving: records on the selected question whether an answer
 * image was drawn, drops an unconfirmed submit request for an empty drawing, then refreshes the
 * question state.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.PaletteListener;

public final class ExamAnswerListener implements PaletteListener
{
    final ExamActivity exam;

    public ExamAnswerListener(ExamActivity activity)
    {
        exam = activity;
    }

    public final void onSaveComplete()
    {
        if (exam.imageAnswerView != null && exam.imageAnswerView.isDrawn())
        {
            exam.questionList.get(exam.selectedIndex).hint = "answer.png";
        } else
        {
            exam.questionList.get(exam.selectedIndex).hint = "";
            // a submit forced by the teacher goes on even with an empty drawing
            if (exam.submitRequested && !exam.submitConfirmed)
                exam.submitRequested = false;
        }
        // Checked after the hint is set, so a request cleared above is raised again once every
        // question counts as answered.
        if (exam.countAnswered() == exam.questionList.size())
            exam.submitRequested = true;
        exam.refreshQuestionState();
    }
}
