/*
 * Saves the current paper in the background, with an optional submission. It writes the paper to
 * an XML file and records question and answered counts through homeworkBiz. It then reports back
 * through the activity's handler, either as posted tasks or as message codes. A plain save posts
 * HomeworkSaveSuccessTask or HomeworkSaveFailureTask. A finishing save by a role-1 user instead
 * normalizes answers, uploads pictures and submits.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;

import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class HomeworkSaveThread extends Thread
{
    final HomeworkActivity activity;
    /**
     * True when a successful save should go on to submit; it only takes effect for userRole 1.
     */
    boolean finishOnSuccess;

    public HomeworkSaveThread(HomeworkActivity homeworkactivity, boolean finish)
    {
        super();
        finishOnSuccess = false;
        activity = homeworkactivity;
        finishOnSuccess = finish;
    }

    @Override
    public final void run()
    {
        // With no current paper, the thread does nothing and no dialog is removed.
        if (activity.currentPaper != null)
        {
            int questionCount = 0;
            int answeredCount = 0;
            // The path is the external storage root, then /RuiKlasse/Paper/, userId, paper name
            // and title.
            String paperPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/RuiKlasse/Paper/").append(RuiKlasseApplication.session.userId).append("/").append(activity.currentPaper.getName()).append("/").append(activity.currentPaper.title).toString();
            LocalDataManager.getInstance();
            boolean saved = LocalDataManager.savePaperToXml(activity.currentPaper, paperPath);
            if (activity.questions != null)
            {
                questionCount = activity.questions.size();
                answeredCount = activity.countAnswered();
            }
            // Progress is recorded before the save result is checked, so it is updated even when
            // the file write fails.
            activity.homeworkBiz.updatePaperProgress(activity.currentPaper.description, questionCount, answeredCount);
            if (saved)
            {
                if (!finishOnSuccess || RuiKlasseApplication.userRole != 1)
                {
                    activity.handler.post(new HomeworkSaveSuccessTask(this));
                } else
                {
                    activity.normalizeAnswers();
                    activity.uploadAnswerPictures();
                    // With submitRetries at 0 or below, no submission is tried and no message is
                    // sent.
                    if (activity.submitRetries > 0)
                        if (activity.submitAnswers())
                        {
                            // Success marks the paper status 2 and sends code 2, which makes the
                            // handler finish the activity; failure sends SHOW_SUBMIT_DIALOG
                            // instead.
                            activity.homeworkBiz.updatePaperStatus(activity.currentPaper.description, 2);
                            Message.obtain(activity.handler, 2).sendToTarget();
                        } else
                        {
                            Message.obtain(activity.handler, HomeworkActivity.SHOW_SUBMIT_DIALOG).sendToTarget();
                        }
                }
            } else
            {
                activity.handler.post(new HomeworkSaveFailureTask(this));
                return;
            }
        }
    }
}
