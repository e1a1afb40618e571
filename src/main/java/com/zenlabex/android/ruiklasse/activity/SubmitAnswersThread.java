/*
 * Background thread that fills homework questions with submitted answers fetched from the data
 * service. Type 1 questions use getSubjectiveAnswer, types 3 and 4 use
 * getFillinAndMatchcolumnQuestionAnswer, and other types are skipped. Each call is keyed by the
 * activity's lessonId and templateId, this homeworkId and the question title. A non-null result's
 * email value is written into the question's audioUrl, the list is set back on the adapter, and a
 * notify task is posted to the activity's handler so the list redraws there.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.List;

final class SubmitAnswersThread extends Thread
{
  final PracticeActivity activity;
  String homeworkId;

  public SubmitAnswersThread(PracticeActivity activity, String homeworkId)
  {
    this.activity = activity;
    this.homeworkId = "";

    this.homeworkId = homeworkId;
  }

  @Override
  public final void run()
  {
    // Returns without work when there is no adapter or no question list, or when the list is
    // empty.
    if ((this.activity.homeworkAdapter == null) || (this.activity.homeworkAdapter.getQuestions() == null)) {
      return;
    }
    if (this.activity.homeworkAdapter.getQuestions().size() <= 0) {
      return;
    }
    List questions = this.activity.homeworkAdapter.getQuestions();
    for (int i = 0; i < questions.size(); i++)
    {
      QuestionData question = (QuestionData)questions.get(i);
      if (question.type == 1)
        try
        {
          // An AppException for one question is printed and the loop moves on, so one failed
          // request does not stop the remaining questions.
          Account answer = this.activity.dataService.getSubjectiveAnswer(this.activity.lessonId, this.activity.templateId, this.homeworkId, question.title);
          if (answer != null)
          {
            question.audioUrl = answer.getEmail();
            AppLogger.logDebug("ControlNewActivity", "SUBJECTIVE_QUESTION GetStudentSubmitQuestionAnswersThread i " + i + " qid " + question.title + " answer " + question.audioUrl);
            questions.set(i, question);
            AppLogger.logDebug("ControlNewActivity", " hw_Adapter.setData(data) SUBJECTIVE_QUESTION  " + question.audioUrl);
            this.activity.homeworkAdapter.setQuestions(questions);
            this.activity.handler.post(new NotifyAdapterTask(this));
          }
        }
        catch (AppException e)
        {
          e.printStackTrace();
        }
      else {
        // only fill-in (3) and match-column (4) questions have a submitted answer to fetch
        if ((question.type != 3) && (question.type != 4))
          continue;
        try
        {
          Account answer = this.activity.dataService.getFillinAndMatchcolumnQuestionAnswer(this.activity.lessonId, this.activity.templateId, this.homeworkId, question.title);
          if (answer != null)
          {
            question.audioUrl = answer.getEmail();
            AppLogger.logDebug("ControlNewActivity", "FILL_IN_QUESTION or MATCH_COLUMN_QUESTION GetStudentSubmitQuestionAnswersThread i " + i + " qid " + question.title + " answer " + question.audioUrl);
            questions.set(i, question);
            this.activity.homeworkAdapter.setQuestions(questions);
            AppLogger.logDebug("ControlNewActivity", " hw_Adapter.setData(data) FILL_IN_QUESTION  " + question.audioUrl);
            this.activity.handler.post(new NotifyAdapterTask2(this));
          }
        }
        catch (AppException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
