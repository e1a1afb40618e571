/*
 * Bridges JavaScript on ExamActivity's fill-in page to the activity: androidAlert logs a message
 * and starts a background thread, while returnAnswer takes the answer the page reports for one
 * question. returnAnswer trims and normalizes that answer, stores it as the question's label,
 * splits it on the blank separator and fills the numbered placeholders of the question's analysis
 * to form its explanation. It then saves the question through LocalDataManager, flags submission
 * once every question is answered, and posts a UI update. All state it changes lives in the
 * ExamActivity it holds.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

class ExamActivity$FillInQuestionAnswerChangeInterFace {
    final ExamActivity examActivity;

    ExamActivity$FillInQuestionAnswerChangeInterFace(ExamActivity examActivity) {
        this.examActivity = examActivity;
    }

    @JavascriptInterface
    public void androidAlert(String message) {
        AppLogger.logDebug(ExamActivity.logTag, "FILL_IN_QUESTION alert = " + message);
        new FillInInvalidateThread2(this).start();
    }

    @JavascriptInterface
    public void returnAnswer(int questionNum, String returnAnswer) {
        AppLogger.logDebug(ExamActivity.logTag, "FILL_IN_QUESTION returnAnswer questionNum " + questionNum + " returnAnswer = " + returnAnswer);
        // Calls with a null list, an out-of-range index or a question whose type is not 3 are
        // ignored entirely, and nothing is saved.
        if ((examActivity.questionList != null) && (questionNum >= 0) && (examActivity.questionList.size() > questionNum) && (examActivity.questionList.get(questionNum).type == 3)) {
            if ((returnAnswer != null) && (returnAnswer.length() > 1)) {
                // Drops the last 11 characters of the page's string and normalizes separators; an
                // answer made only of separators then becomes the empty string.
                String answer = returnAnswer.substring(0, returnAnswer.length() - 11);
                answer = QuestionData.normalizeSeparated(answer);
                returnAnswer =  answer;
                String strippedAnswer = answer.replace("<rUIfIlLiN>", "");
                if ((strippedAnswer == null) || (strippedAnswer.length() <= 0))
                    returnAnswer = "";
            }
            examActivity.questionList.get(questionNum).label = returnAnswer;
            if (returnAnswer != null)
            {
                AppLogger.logDebug(ExamActivity.logTag, "FILL_IN_QUESTION set useranswer to list = " + returnAnswer + " --- " + examActivity.questionList.get(questionNum).label);
            } else {
                AppLogger.logDebug(ExamActivity.logTag, "FILL_IN_QUESTION set useranswer to list returnAnswer is null ");
            }
            String answerParts[];

            if ((returnAnswer != null) && (returnAnswer.length() > 0)) {
                answerParts = returnAnswer.split("<rUIfIlLiN>");
            } else {
                answerParts = null;
            }

            if ((answerParts == null) || (answerParts.length <= 0) || (examActivity.questionList.get(questionNum).analysis == null)) {
                examActivity.questionList.get(questionNum).explanation =  examActivity.questionList.get(questionNum).analysis;
                // With no answer parts or no analysis, the explanation is the analysis with its
                // placeholders removed in order 0, 1, 2 and so on.
                for (int i = 0; examActivity.questionList.get(questionNum).explanation != null && examActivity.questionList.get(questionNum).explanation.indexOf("<rUIfIlLiNUswerAnswer>") >= 0; i++)
                    examActivity.questionList.get(questionNum).explanation = examActivity.questionList.get(questionNum).explanation.replaceFirst("<rUIfIlLiNUswerAnswer>" + i, "");

            }else {
                int j=0;
                String explanation = examActivity.questionList.get(questionNum).analysis;

                for (int k = 0; k < answerParts.length; k++) {
                    // The (?!\d) lookahead keeps placeholder 1 from matching the start of
                    // placeholder 10, and quoteReplacement keeps $ or \ in an answer literal; e.g.
                    // parts ["a","b"] replace placeholders 0 and 1 with a and b.
                    explanation = explanation.replaceAll("<rUIfIlLiNUswerAnswer>" + k + "(?!\\d)", Matcher.quoteReplacement(answerParts[k]));
                    j++;
                }

                examActivity.questionList.get(questionNum).explanation =  explanation;
                // Placeholders numbered from the part count upward have no answer and are removed
                // one by one.
                while (examActivity.questionList.get(questionNum).explanation.indexOf("<rUIfIlLiNUswerAnswer>") >= 0) {
                    examActivity.questionList.get(questionNum).explanation = examActivity.questionList.get( questionNum ).explanation.replaceFirst("<rUIfIlLiNUswerAnswer>"+ j, "");
                    j++;
                }
            }
                LocalDataManager.getInstance();
                LocalDataManager.saveUserAnswerHtml( examActivity.paperTemplateId,  examActivity.lessonId,  examActivity.questionList.get(questionNum));
                // submitRequested is set once the answered count equals the list size; nothing
                // here clears it.
                if (examActivity.countAnswered() == examActivity.questionList.size())
                    examActivity.submitRequested = true;
            // JavaScript interface calls arrive off the UI thread, so the view update is posted to
            // messageHandler.
            examActivity.messageHandler.post(new FillInAnswerChangeRunnable2( this));
        }
    }
}
