/*
 * Loads a paper's questions off the UI thread and reports to the exam's message handler with what
 * 0 and the question map on success, or what 1 on failure. Offline it reads only the cache. Online
 * it arms a 20-second HomeworkTimeoutTask2, fetches from the network, and passes the options of
 * type 1 questions to checkAnswerImages before posting. firstLoad is cleared after a successful
 * network load and set after a failed one, and the handler and the timeout task read it to decide
 * on retries.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

final class HomeworkLoadThread extends Thread
{
    private String paperId;
    private String subPaperId;
    final ExamActivity exam;
    /**
     * Result of the last fetch; reset at the start of each run.
     */
    private Map homeworkData = null;

    public HomeworkLoadThread(ExamActivity activity, String pId, String subPId)
    {
        this.exam = activity;
        paperId = pId;
        subPaperId = subPId;
    }

    private void fetchHomeworkQuestions(String pId, String subPId)
    {
        // 0: off-line mode
        if (RuiKlasseApplication.userRole == 0)
        {
            AppLogger.logDebug(ExamActivity.TAG, "OFF line mode !! getHomeWorkQuestionFromCache");
            homeworkData = ExamActivity.getHomeWorkQuestionFromCache(exam, pId, subPId);
            if (homeworkData != null)
                Message.obtain(exam.messageHandler, 0, homeworkData).sendToTarget();
            else
                Message.obtain(exam.messageHandler, 1).sendToTarget();
            return;
        }

        AppLogger.logDebug(ExamActivity.TAG, "ON line mode !! getHomeWorkQuestionFromNetwork");
        (new Timer()).schedule(new HomeworkTimeoutTask2(this), 20000);
        // sourceType 2 sends the sub-paper id, 1 sends an empty one, and any other value leaves
        // the data null, so a failure is posted.
        if (exam.sourceType == 2)
            homeworkData = exam.getHomeWorkQuestionFromNetwork(pId, subPId);
        else if (exam.sourceType == 1)
            homeworkData = exam.getHomeWorkQuestionFromNetwork(pId, "");
        if (homeworkData != null)
        {
            // Cleared before success is posted, so the pending timeout task does nothing.
            exam.firstLoad = false;
            List optionsList = new ArrayList();
            List questionList = (List) homeworkData.get("QuestionList");
            if (questionList != null && questionList.size() > 0)
            {
                for (int i = 0; i < questionList.size(); i++)
                {
                    // Only type 1 questions with a non-empty option list contribute; the list is
                    // still passed, possibly empty, when there are no questions.
                    if (((QuestionData) questionList.get(i)).type == 1 && ((QuestionData) questionList.get(i)).options != null && ((QuestionData) questionList.get(i)).options.size() > 0)
                    {
                        for (int j = 0; j < ((QuestionData) questionList.get(i)).options.size(); j++)
                        {
                            optionsList.add(((QuestionData) questionList.get(i)).options.get(j));
                        }
                    }
                }
            }
            ExamActivity.checkAnswerImages(exam, optionsList);
            Message.obtain(exam.messageHandler, 0, homeworkData).sendToTarget();
        }
        else
        {
            exam.firstLoad = true;
            Message.obtain(exam.messageHandler, 1).sendToTarget();
        }
    }

    public final void run()
    {
        // Waits 2 s when defaultLimit is below 3, which spaces out the loads the handler restarts
        // after a failure; an interrupt only cuts the wait short.
        if (exam.defaultLimit < 3)
        {
            try
            {
                sleep(2000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        homeworkData = null;
        AppLogger.logInfo(ExamActivity.TAG, "paperId = " + paperId + "paperTemplateId = " + exam.paperTemplateId);
        // A non-empty paperId wins and is fetched with an empty sub id; otherwise the template id
        // is used with subPaperId, and if both are empty no message is posted.
        if (paperId != null && paperId.length() > 0)
            fetchHomeworkQuestions(paperId, "");
        else
        {
            if (exam.paperTemplateId != null && exam.paperTemplateId.length() > 0)
            {
                fetchHomeworkQuestions(exam.paperTemplateId, subPaperId);
            }

        }
    }
}
