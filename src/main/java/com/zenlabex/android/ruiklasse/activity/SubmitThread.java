/*
 * Submits the answers off the UI thread. In lesson replay mode it only shows a toast and posts
 * SubmitFinishTask. Otherwise it formats the multi-choice answers and loads the subjective
 * results, then, when retryCount is above zero, uploads with submitAnswers and calls
 * notifyClassPracticeComplete. dirty records a successful upload, so a later run skips
 * submitAnswers and only repeats the notification while submitted is still false.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/*
 * submit the ans
 */
final class SubmitThread extends Thread
{
    final ExamActivity exam;

    SubmitThread(ExamActivity activity)
    {
        exam = activity;
    }

    public final void run()
    {
        // No upload happens in replay mode; the finish task still marks the exam submitted and
        // shows the score.
        if (RuiKlasseApplication.lessonReplayMode == true)
        {
            CommonUtils.showShortToast("课程回放模式下不能提交练习");
            exam.messageHandler.post(new SubmitFinishTask(this));
        } else
        {
            ExamActivity.formatMultiChoiceAnswers(exam);
            exam.loadSubjectiveResults();
            // With retryCount at zero nothing is submitted and no message is posted.
            if (exam.retryCount > 0)
            {
                if (exam.dirty == false)
                {
                    AppLogger.logDebug(ExamActivity.TAG, " NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false");
                    // dirty is set only after submitAnswers returns true, so a failed upload is
                    // tried again on the next run.
                    if (exam.submitAnswers())
                    {
                        AppLogger.logDebug(ExamActivity.TAG, " NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submit to PS succ");
                        exam.dirty = true;
                        if (exam.submitted == false)
                        {
                            AppLogger.logDebug(ExamActivity.TAG, "  NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submitAnswerToTeacherSuccFlag = false, submit to IS");
                            ExamActivity.notifyClassPracticeComplete(exam);
                        }
                    } else
                    {
                        AppLogger.logDebug(ExamActivity.TAG, "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submit to PS failed");
                        // Code 3 makes the handler hide the dialog and enable the button again.
                        Message.obtain(exam.messageHandler, 3).sendToTarget();
                    }
                } else
                {
                    AppLogger.logDebug(ExamActivity.TAG, "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = true ");
                    if (exam.submitted == false)
                    {
                        AppLogger.logDebug(ExamActivity.TAG, "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = true,submitAnswerToTeacherSuccFlag = false ,submit to IS  ");
                        ExamActivity.notifyClassPracticeComplete(exam);
                    }
                }

            }
        }
    }
}
