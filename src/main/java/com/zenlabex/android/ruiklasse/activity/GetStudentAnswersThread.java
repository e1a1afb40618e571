/*
 * Fetches one student's answers for every question in the activity's questionList on a background
 * thread, writes them into the shared QuestionData objects, and finally posts AnswersLoadedTask to
 * the activity's handler so the dialog removal and redraw run there. Type 1 questions use
 * getSubjectiveAnswer, types 3 and 4 use getFillinAndMatchcolumnQuestionAnswer, and any other type
 * is skipped. Each answer is read from the returned Account's email and stored in audioUrl. For
 * type 3 it also fills the answers into the analysis template to build explanation and saves the
 * question through LocalDataManager.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.regex.Matcher;

/**
 * 获取学生答案的线程
 */
final class GetStudentAnswersThread extends Thread
{
    
    /**
     * Source of questionList, dataService, lessonId, paperTemplateId and handler; the thread
     * changes the QuestionData objects held in that list.
     */
    final ExamTeacherActivity activity;
    
    String studentId = "";
    
    public GetStudentAnswersThread(ExamTeacherActivity owner, String id)
    {
        activity = owner;
        studentId = id;
    }
    
    /**
     * 循环查找用户的所有答案
     * 
     */
    @Override
    public final void run()
    {
        
        // A null or empty list skips all lookups, but AnswersLoadedTask is still posted at the
        // end.
        if (null != activity.questionList && activity.questionList.size() > 0)
        {
            for (int i = 0; i < activity.questionList.size(); i++)
            {
                QuestionData teacherQuestionData = activity.questionList.get(i);
                if (teacherQuestionData.type == 1)
                {
                    try
                    {
                        // The lookup key is lessonId, paperTemplateId, studentId and the
                        // question's title.
                        Account account = activity.dataService.getSubjectiveAnswer(activity.lessonId,
                                activity.paperTemplateId, studentId, teacherQuestionData.title);
                        if (null != account)
                        {
                            // The answer arrives in the Account's email field; a null account
                            // leaves audioUrl as it was, which StudentIdInputListener empties
                            // before starting this thread.
                            teacherQuestionData.audioUrl = account.getEmail();
                            AppLogger.logDebug(ExamTeacherActivity.TAG,
                                    "SUBJECTIVE_QUESTION GetStudentSubmitQuestionAnswersThread i "
                                            + i + " qid " + teacherQuestionData.title
                                            + " answer " + teacherQuestionData.audioUrl);
                        }
                    }
                    catch (AppException e)
                    {
                        // A failed lookup is only printed; the loop carries on with the next
                        // question.
                        e.printStackTrace();
                    }
                }
                else
                    if (teacherQuestionData.type == 3
                            || teacherQuestionData.type == 4)
                    { //填空题
                        try
                        {
                            Account account = activity.dataService.getFillinAndMatchcolumnQuestionAnswer(activity.lessonId,
                                    activity.paperTemplateId, studentId, teacherQuestionData.title);
                            if (null != account)
                            {
                                teacherQuestionData.audioUrl = account.getEmail();
                                AppLogger.logDebug(
                                        ExamTeacherActivity.TAG,
                                        "FILL_IN_QUESTION or MATCH_COLUMN_QUESTION GetStudentSubmitQuestionAnswersThread i "
                                                + i + " qid " + teacherQuestionData.title
                                                + " answer " + teacherQuestionData.audioUrl);
                                //填空题最好用给的HTML并填入学生答案
                                if (teacherQuestionData.type == 3)
                                {
                                    // A null or empty answer takes the else branch, which only
                                    // strips the placeholders.
                                    if (null != teacherQuestionData.audioUrl
                                            && teacherQuestionData.audioUrl.length() > 0)
                                    {
                                        // split drops trailing empty strings, so "A<rUIfIlLiN>B"
                                        // gives [A, B] while "A<rUIfIlLiN>" gives just [A].
                                        String[] studentAnswers = teacherQuestionData.audioUrl.split("<rUIfIlLiN>");
                                        // With a null analysis, explanation is left unchanged.
                                        if (null != studentAnswers
                                                && studentAnswers.length > 0
                                                && null != teacherQuestionData.analysis)
                                        {
                                            String answerContent = teacherQuestionData.analysis;
                                            int j = 0;
                                            // Placeholder j is the marker text followed by j; the
                                            // (?![0-9]) lookahead keeps marker 1 from matching the
                                            // start of marker 10, and quoteReplacement makes $ and
                                            // \ in an answer literal. With answers [A, B], every
                                            // marker 0 becomes A and every marker 1 becomes B.
                                            for (j = 0; j < studentAnswers.length; j++)
                                            {
                                                answerContent = answerContent
                                                        .replaceAll(
                                                                "<rUIfIlLiNUswerAnswer>"
                                                                        + j + "(?![0-9])",
                                                                Matcher.quoteReplacement(studentAnswers[j]));
                                            }
                                            teacherQuestionData.explanation = answerContent;
                                            
                                            // Leftover markers have indexes the answers did not
                                            // cover; j starts at the answer count and each pass
                                            // removes the first match for j and then moves up, so
                                            // with two answers and markers 0 to 3 it removes
                                            // marker 2 and then marker 3.
                                            while (teacherQuestionData.explanation
                                                    .indexOf("<rUIfIlLiNUswerAnswer>") >= 0)
                                            {
                                                teacherQuestionData.explanation = teacherQuestionData.explanation
                                                        .replaceFirst(
                                                                "<rUIfIlLiNUswerAnswer>"
                                                                        + j,
                                                                "");
                                                j++;
                                            }
                                        }
                                    }
                                    else
                                    { //替换掉答案，保留原HTML
                                        // With no answer, explanation is the analysis with markers
                                        // 0, 1, 2 and so on removed in turn, leaving the template
                                        // HTML; a null analysis skips the loop.
                                        teacherQuestionData.explanation = teacherQuestionData.analysis;
                                        int j = 0;
                                        while (null != teacherQuestionData.explanation
                                                && teacherQuestionData.explanation
                                                .indexOf("<rUIfIlLiNUswerAnswer>") >= 0)
                                        {
                                            teacherQuestionData.explanation = teacherQuestionData.explanation
                                                    .replaceFirst(
                                                            "<rUIfIlLiNUswerAnswer>"
                                                                    + j,
                                                            "");
                                            j++;
                                        }
                                    }
                                    
                                    LocalDataManager.getInstance();
                                    // Runs for each type 3 question whose lookup returned an
                                    // account, with or without an answer, keyed by paper template
                                    // and lesson.
                                    LocalDataManager.saveUserAnswerHtml(
                                            activity.paperTemplateId, activity.lessonId,
                                            teacherQuestionData);
                                }
                            }
                        }
                        catch (AppException e)
                        {
                            e.printStackTrace();
                        }
                    }
                
            }
        }
        
        // Posted only after the loop finishes, including when lookups failed, so the follow-up UI
        // work sees every answer that was fetched.
        activity.handler.post(new AnswersLoadedTask(this));
    }
}
