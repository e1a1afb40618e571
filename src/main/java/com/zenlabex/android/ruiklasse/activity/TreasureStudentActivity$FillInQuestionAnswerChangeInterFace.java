/*
 * Bridges the fill-in question page in a WebView to TreasureStudentActivity. Page script calls
 * returnAnswer with a question index and the blank answers joined by a separator. For a type 3
 * question the method stores the raw answer as the label, builds the explanation by putting each
 * answer into the numbered blanks of the analysis HTML, saves the question through
 * LocalDataManager and posts a refresh to the activity's handler. androidAlert only logs and
 * starts FillInInvalidateThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

class TreasureStudentActivity$FillInQuestionAnswerChangeInterFace {
    /**
     * Owner whose questionList, paperTemplateId, lessonId and handler are read and written here.
     */
    final TreasureStudentActivity activity;

    TreasureStudentActivity$FillInQuestionAnswerChangeInterFace(TreasureStudentActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void androidAlert(String message) {
        AppLogger.logDebug(TreasureStudentActivity.logTag, "FILL_IN_QUESTION alert = " + message);
        new FillInInvalidateThread(this).start();
    }

    @JavascriptInterface
    public void returnAnswer(int questionNum, String answer) {
        int blankIndex = 0;
        AppLogger.logDebug(TreasureStudentActivity.logTag, "FILL_IN_QUESTION returnAnswer questionNum " + questionNum
                + " returnAnswer = " + answer);
        // A null list, an index out of range or a question of another type is ignored and nothing
        // changes.
        if((this.activity.questionList != null) && ((questionNum >= 0) && (this.activity.questionList.size() > questionNum))
                && (this.activity.questionList.get(questionNum).type == 3)) {
            if((answer != null) && (answer.length() > 1)) {
                // Drop the trailing separator
                answer = answer.substring(0, answer.length() - 11);
                String stripped = answer.replace("<rUIfIlLiN>", "");
                // An answer made only of separators (every blank empty) is stored as "" and so
                // takes the no-answer branch below.
                if((stripped == null) || (stripped.length() <= 0)) {
                    answer = "";
                }
            }

            this.activity.questionList.get(questionNum).label = answer;
            if(answer != null) {
                AppLogger.logDebug(TreasureStudentActivity.logTag, "FILL_IN_QUESTION set useranswer to list = "
                        + answer + " --- " + this.activity.questionList.get(questionNum).label);
            }
            else {
                AppLogger.logDebug(TreasureStudentActivity.logTag,
                        "FILL_IN_QUESTION set useranswer to list returnAnswer is null ");
            }

            // Continuing the example, "a<rUIfIlLiN>b" splits into ["a", "b"].
            String[] answers = (answer == null) || (answer.length() <= 0) ? null : answer.split("<rUIfIlLiN>");
            if((answers == null) || (answers.length <= 0) || (this.activity.questionList.get(questionNum).analysis == null)) {
                // With no answers or no analysis, the explanation is the analysis with its blanks
                // stripped, numbered from 0 upward; a null analysis leaves the explanation null.
                this.activity.questionList.get(questionNum).explanation = this.activity.questionList.get(questionNum).analysis;
                // Remove any remaining blank placeholders
                while((this.activity.questionList.get(questionNum).explanation != null)
                        && (this.activity.questionList.get(questionNum).explanation.indexOf("<rUIfIlLiNUswerAnswer>") >= 0)) {
                    this.activity.questionList.get(questionNum).explanation = this.activity.questionList
                            .get(questionNum).explanation.replaceFirst("<rUIfIlLiNUswerAnswer>" + blankIndex, "");
                    blankIndex = blankIndex + 1;
                }
            }
            else {
                String html = this.activity.questionList.get(questionNum).analysis;
                int answerIndex = 0;
                int placeholderIndex = 0;
                // Fill each numbered blank with the matching answer
                while(answerIndex < answers.length) {
                    // "(?!\\d)" keeps blank 1 from matching the start of blank 10, and
                    // quoteReplacement makes "$" and "\" in a student's answer literal. With ["a",
                    // "b"], blanks 0 and 1 receive "a" and "b".
                    html = html.replaceAll("<rUIfIlLiNUswerAnswer>" + placeholderIndex + "(?!\\d)", Matcher.quoteReplacement(answers[answerIndex]));
                    ++placeholderIndex;
                    ++answerIndex;
                }

                this.activity.questionList.get(questionNum).explanation = html;
                // Remove the blanks left without an answer
                while(this.activity.questionList.get(questionNum).explanation.indexOf("<rUIfIlLiNUswerAnswer>") >= 0) {
                    this.activity.questionList.get(questionNum).explanation = this.activity.questionList
                            .get(questionNum).explanation.replaceFirst("<rUIfIlLiNUswerAnswer>" + placeholderIndex, "");
                    placeholderIndex = placeholderIndex + 1;
                }
            }

            LocalDataManager.getInstance();
            LocalDataManager.saveUserAnswerHtml(this.activity.paperTemplateId, this.activity.lessonId,
                    this.activity.questionList.get(questionNum));
            // JavascriptInterface methods run on a WebView thread rather than the main thread, so
            // the view update is posted to the handler.
            this.activity.handler.post(new FillInAnswerChangeRunnable(this));
        }
    }
}
