/*
 * Handles the exam's next/submit button, after first stopping any playing audio. When every
 * question is answered and the paper is unsubmitted with status 1, it starts a submit whose steps
 * depend on the current question's type. When the paper is already submitted or its status is not
 * 1, it steps through the questions with wraparound. Otherwise it jumps to the next unanswered
 * question.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class ExamNextClickListener implements View.OnClickListener
{
    final ExamActivity activity;

    ExamNextClickListener(final ExamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        int completedQuestionCount = activity.countAnswered();
        // A null or empty list counts as 0, so the first branch is taken whenever countAnswered()
        // also returns 0, and the type checks below then fall through to the final else.
        int questionListSize = activity.questionList != null &&
                activity.questionList.size() > 0
                ? activity.questionList.size() : 0;

        // 如果正在播放录音音频就先停下来
        if (activity.audioPlayer != null && activity.audioPlayer.isPlaying())
        {
            activity.audioPlayer.stop();
        }

        // 已经回答的问题数目等于总量并且作业未提交并且作业状态为正常
        if (completedQuestionCount == questionListSize && !activity.isSubmitted &&
                activity.paperStatus == 1)
        {
            // Resets retryCount to 3 and records the question being submitted in selectedIndex
            // before any type-specific step runs.
            activity.retryCount = 3;
            activity.selectedIndex = activity.currentIndex;

            if (questionListSize > 0 &&
                    activity.questionList.get(activity.currentIndex).type == 1) // 图片类型作答题
            {
                // No dialog is shown from this branch. submitRequested is set, and the picture is
                // saved as answer.png under Paper/userId/lessonId/paperTemplateId/question title.
                activity.submitRequested = true; // 已经请求作答
                if (activity.imageAnswerView != null)
                {
                    activity.imageAnswerView.savePicture("Paper" + "/" + RuiKlasseApplication.session
                                    .userId + "/" +
                                    activity.lessonId + "/" + activity.paperTemplateId + "/" +
                                    activity.questionList.get(activity.selectedIndex).title,
                            "answer.png", true);
                }
            }
            else if (questionListSize > 0 &&
                    activity.questionList.get(activity.currentIndex).type == 3) // 填空题
            {
                // The answer is requested from the page by running getQuestionAnswer(currentIndex)
                // in the WebView; no dialog is shown from this branch.
                activity.submitRequested = true; // 已经请求作答
                if (activity.contentWebView != null)
                {
                    AppLogger.logDebug(ExamActivity.logTag,
                            "fill in question load url " +
                                    "javascript:getQuestionAnswer 111111111111111");
                    activity.contentWebView.loadUrl(
                            "javascript:getQuestionAnswer("
                                    + activity.currentIndex + ")");
                }
            }
            else if (questionListSize > 0 &&
                    activity.questionList.get(activity.currentIndex).type == 4) // 连线类型题目
            {
                if (activity.matchColumnView != null)
                {
                    // The matching view's current answer is stored in the question's label before
                    // confirmation dialog 0 is shown.
                    activity.questionList.get(activity.currentIndex).label =
                            activity.matchColumnView.getAnswer();
                }

                // show enquiry message dialog before submit
                Bundle bundle = new Bundle();
                bundle.putString("title", activity.getString(R.string.hw_submitconfirm));
                bundle.putString("message", activity.getString(R.string.hw_submitconfirm_msg));

                // No dialog is shown while the activity is finishing; in that case the click does
                // nothing further.
                if (!activity.isFinishing())
                {
                    activity.showDialog(0, bundle);
                }
            }
            else
            {
                // show enquiry message dialog before submit
                Bundle bundle = new Bundle();
                bundle.putString("title", activity.getString(R.string.hw_submitconfirm));
                bundle.putString("message", activity.getString(R.string.hw_submitconfirm_msg));

                if (!activity.isFinishing())
                {
                    activity.showDialog(0, bundle);
                }
            }
        }
        else if (activity.isSubmitted || activity.paperStatus != 1) // 已经提交 或者 状态非正常
        {
            if (activity.questionList != null)
            {
                activity.needsScroll = true;
                // Steps forward and wraps to the first question after the last one; for example,
                // with 5 questions, index 4 goes to 0.
                if (activity.currentIndex < activity.questionList.size() - 1)
                {
                    //记住上一次选择的题目
                    activity.selectedIndex = activity.currentIndex;
                    //移动到下一道题
                    activity.currentIndex += 1;
                }
                else
                {
                    //记住上一次选择的题目
                    activity.selectedIndex = activity.currentIndex;
                    //转到第一道题
                    activity.currentIndex = 0;
                }
                activity.showQuestion(activity.questionList.get(activity.currentIndex),
                        activity.currentIndex);
                activity.questionListAdapter.setSelectedPosition(activity.currentIndex);
                // Scrolls the list so the selected row sits four fifths of the way down the usable
                // height. With a height of 500 and 10 px of top and bottom padding, the row sits
                // 480*4/5 = 384 px from the top.
                activity.questionListView.setSelectionFromTop(activity.currentIndex,
                        (activity.questionListView.getHeight() -
                                activity.questionListView.getPaddingTop()
                                - activity.questionListView.getPaddingBottom()) * 4 / 5);
            }
        }
        else //未完成,继续作答未完成的内容
        {
            activity.jumpToNextUnanswered();
        }
    }
}
