/*
 * Handles a tap on the question palette. It remembers the question being left, stops any playing
 * audio, and, while the paper is in progress and not submitted, first deals with the left
 * question's answer according to its type. Submitted papers, papers not in progress and other
 * types switch to the tapped question at once.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class QuestionItemClickListener5 implements AdapterView.OnItemClickListener
{
    final ExamMessageHandler owner;
    
    QuestionItemClickListener5(ExamMessageHandler handler)
    {
        this.owner = handler;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // remember the question being left and switch to the chosen one
        owner.exam.selectedIndex = owner.exam.currentIndex;
        owner.exam.currentIndex = position;
        if (owner.exam.audioPlayer != null && owner.exam.audioPlayer.isPlaying())
        {
            owner.exam.audioPlayer.stop();
        }
        // When a type 1 question with a drawing view is left, a save to the same path used on a
        // forced submit is started, and the tapped question is not shown in this branch; without
        // the view, the tapped question is shown directly.
        if (owner.exam.questionList.get(owner.exam.selectedIndex).type == 1
                && !owner.exam.isSubmitted && owner.exam.paperStatus == 1)
        {
            if (owner.exam.imageAnswerView != null)
            {
                owner.exam.imageAnswerView.savePicture("Paper/" + RuiKlasseApplication.session.userId + "/" + owner.exam.lessonId + "/" + owner.exam.paperTemplateId + "/" + owner.exam.questionList.get(owner.exam.selectedIndex).title, "answer.png", true);
            } else
            {
                // display the current selected question
                owner.exam.showQuestion(owner.exam.questionList.get(position), position);
                owner.exam.questionListAdapter.setSelectedPosition(position);
            }
        } else if (owner.exam.questionList.get(owner.exam.selectedIndex).type == 3
                && !owner.exam.isSubmitted && owner.exam.paperStatus == 1)
        {
            // For a type 3 question only the page script is asked for the answer of the question
            // being left; the tapped question is not shown in this branch.
            if (owner.exam.contentWebView != null)
            {
                AppLogger.logDebug(ExamActivity.TAG, "questionContentView loadurl to get fillin question answer ");
                owner.exam.contentWebView.loadUrl("javascript:getQuestionAnswer(" + owner.exam.selectedIndex + ")");
            }
        } else if (owner.exam.questionList.get(owner.exam.selectedIndex).type == 4
                && !owner.exam.isSubmitted && owner.exam.paperStatus == 1)
        {
            // For type 4 the answer string is copied to the left question's label, so it stays on
            // that question after showQuestion displays another one.
            if (owner.exam.matchColumnView != null)
                owner.exam.questionList.get(owner.exam.selectedIndex).label = owner.exam.matchColumnView.getAnswerString();
            // keep the answer of the last question and display the current question
            owner.exam.showQuestion(owner.exam.questionList.get(position), position);
            owner.exam.questionListAdapter.setSelectedPosition(position);
        } else
        {
            // display the current selected question
            owner.exam.showQuestion(owner.exam.questionList.get(position), position);
            owner.exam.questionListAdapter.setSelectedPosition(position);
        }
       
    }
}
