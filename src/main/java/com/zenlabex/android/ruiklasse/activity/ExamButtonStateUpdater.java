/*
 * Sets how the exam submit button looks for the question at position. It uses the next-question
 * background while more questions follow, or when the paper is submitted or its status is not 1.
 * It uses the submit background on the last question for role 1, and hides the button for role 0
 * once position equals the list size.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ExamButtonStateUpdater implements Runnable
{
    final ExamActivity activity;
    private final int position;

    ExamButtonStateUpdater(final ExamActivity activity, final int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run()
    {
        // 如果题目数量>定位置+1 或者已提交 或者作业状态为非正常
        if ((activity.questionList != null &&
                activity.questionList.size() > position + 1) || activity.isSubmitted ||
                        activity.paperStatus != 1)
        {
            // Example: with 5 questions, position 3 gives 5 > 4 and shows the next background;
            // position 4 fails that test and falls through to the submit case.
            activity.submitButton.setBackgroundDrawable(activity.nextButtonBackground);
        }
        // 如果题目数目等于定位置或者定位置+1 并且用户角色为1, 未提交过作业,状态为正常
        else if (activity.questionList != null &&
                (activity.questionList.size() == position ||
                        activity.questionList.size() == position + 1)
                && RuiKlasseApplication.userRole == 1 && !activity.isSubmitted
                && activity.paperStatus == 1)
        {
            activity.submitButton.setBackgroundDrawable(activity.submitButtonBackground);
        }
        // 如果题目数量等于定位置 并且用户角色为0
        else if (activity.questionList != null &&
                activity.questionList.size() == position &&
                RuiKlasseApplication.userRole == 0)
        {
            // With role 0 and a size equal to position + 1, no branch applies and the button is
            // left unchanged.
            activity.submitButton.setVisibility(View.GONE);
        }
    }
}
