/*
 * Handles a tap on a row of the question list. It locks the list and the submit button, moves
 * questionIndex to the tapped row while keeping the old index in lastIndex, and stops playback.
 * When leaving an editable subjective question (type 1, answers unlocked, paperStatus 1) that has
 * a drawing view, it saves the drawing and leaves showing the new question to the save-completion
 * handler. Otherwise it shows the tapped question at once.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

final class HomeworkItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final HomeworkMessageHandler handler;

    HomeworkItemClickListener(HomeworkMessageHandler homeworkmessagehandler)
    {
        super();
        handler = homeworkmessagehandler;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        handler.activity.questionList.setEnabled(false);
        handler.activity.submitButton.setEnabled(false);
        handler.activity.lastIndex = handler.activity.questionIndex;
        handler.activity.questionIndex = position;
        if (handler.activity.mediaPlayer != null && handler.activity.mediaPlayer.isPlaying())
            handler.activity.mediaPlayer.stop();
        // The check uses lastIndex, the question being left, not the one that was tapped.
        if (handler.activity.questions.get(handler.activity.lastIndex).type == 1 && !handler.activity.answersLocked && handler.activity.paperStatus == 1)
        {
            if (handler.activity.subjectiveAnswerView != null)
            {
                // The picture path joins Paper, userId, lessonId, paperTemplateId and the question
                // title with slashes, for example Paper/u1/l2/t3/Q1.
                handler.activity.subjectiveAnswerView.savePicture((new StringBuilder("Paper/")).append(RuiKlasseApplication.session.userId).append("/").append(handler.activity.lessonId).append("/").append(handler.activity.paperTemplateId).append("/").append(handler.activity.questions.get(handler.activity.lastIndex).title).toString(), "answer.png", true);
            } else
            {
                handler.activity.showQuestion(handler.activity.questions.get(position), position);
                handler.activity.answerView.setSelectedPosition(position);
            }
        } else
        {
            handler.activity.showQuestion(handler.activity.questions.get(position), position);
            handler.activity.answerView.setSelectedPosition(position);
        }
    }
}
