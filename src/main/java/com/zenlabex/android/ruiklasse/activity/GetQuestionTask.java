/*
 * Loads a question by id off the main thread, then shows its stem and options as HTML in the
 * student's question view. The background step fetches through the student's dataService and
 * rewrites picture references in the stem and in each option value with resolveContentPicUrls. The
 * result step joins stem and options into one text and lets StemImageGetter load the pictures.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.AsyncTask;
import android.text.Html;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

final class GetQuestionTask
  extends AsyncTask
{
  final AnswerDeviceStudent student;

  GetQuestionTask(AnswerDeviceStudent student)
  {
    this.student = student;
  }
  
  private QuestionData loadQuestion(String... questionIds)
  {
    try
    {
      // Only the first id is used. A null id or the nine-zero id yields no question, which leaves
      // the screen as it is.
      String questionId = questionIds[0];
      QuestionData question;
      if ((questionId != null) && (!questionId.equals("000000000")))
      {
        question = this.student.dataService.getQuestionByQuestionId(questionId);
        if ((question != null) && (question.content != null) && (question.content.length() > 0))
        {
          question.content = QuestionData.resolveContentPicUrls(question.content);
          AppLogger.logDebug("AnswerDeviceStudent", "id is " + question.title + "; stemInfo is " + question.content + ";type is " + question.type + "," + "standardAnswer is " + question.note);
        }
        if ((question != null) && (question.answerItems != null))
        {
          for (AnswerItem item : question.answerItems)
          {
            if ((item.value != null) && (item.value.length() > 0))
            {
              item.value = QuestionData.resolveContentPicUrls(item.value);
              AppLogger.logDebug("AnswerDeviceStudent", "paperOption " + item.key + ":" + item.value);
            }
          }
        }
      }
      else
      {
        question = null;
      }
      return question;
    }
    catch (AppException e)
    {
      AppLogger.logError("AnswerDeviceStudent", "GetQuestionAsyncTask doInBackground VCException " + e);
      return null;
    }
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    return loadQuestion((String[])params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    QuestionData question = (QuestionData)result;
    super.onPostExecute(question);
    // The stem and its options are shown with their pictures; a null result changes nothing on
    // screen.
    if (question != null)
    {
      // Options follow the stem on their own lines. For stem "Q" with options A = "x" and B = "y",
      // the text is "Q<br/>A: x<br/>B: y".
      String text = question.content == null ? "" : question.content;
      if (question.answerItems != null)
      {
        for (Object item : question.answerItems) {
          text += "<br/>" + ((AnswerItem)item).key + ": " + ((AnswerItem)item).value;
        }
      }
      this.student.questionText.setText(Html.fromHtml(text, new StemImageGetter(this), null));
    }
  }
}
