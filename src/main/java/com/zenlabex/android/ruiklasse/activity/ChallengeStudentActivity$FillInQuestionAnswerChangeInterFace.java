/*
 * Receives fill-in-the-blank results from the page's JavaScript and writes them into the
 * activity's question list. For a type 3 question it trims the message, stores it as the label,
 * puts each blank's answer into that question's analysis text to build the explanation, saves the
 * question and posts a refresh to the activity handler. The alert callback only logs and starts a
 * delayed thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

/**
 * 填空题的答案回调js中的
 */
class ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace {

	/**
	 * Activity whose questionList, handler, paperTemplateId and lessonId both callbacks read and
	 * write.
	 */
	final ChallengeStudentActivity activity;

	/**
	 * webview中有prompt回调时进入这里
	 * @param returnMessage
	 */
	@JavascriptInterface
	public void androidAlert(String returnMessage) {
		AppLogger
				.logDebug(ChallengeStudentActivity.logTag, "FILL_IN_QUESTION alert = " + returnMessage);

		// The alert text itself is only logged; all other work happens in InvalidateDelayThread.
		new InvalidateDelayThread(this).start();
	};

	/**
	 * 填空题得到用户所填的内容,将内容保存到试卷中
	 * @param currentQuestion 第几个填空题
	 * @param returnMessage 具体的内容
	 */
	@JavascriptInterface
	public void returnAnswer(int currentQuestion, String returnMessage) {

		AppLogger
				.logDebug(ChallengeStudentActivity.logTag,
						"FILL_IN_QUESTION returnAnswer questionNum "
								+ currentQuestion + " returnAnswer = "
								+ returnMessage);

		 // A null list, an out-of-range index or a question whose type is not 3 is ignored.
		 if (activity.questionList != null && currentQuestion >= 0
				 && activity.questionList.size() > currentQuestion) {

			 if (activity.questionList.get(currentQuestion).type == 3) {

				 if (returnMessage != null && returnMessage.length() > 1) {

					 // A message longer than one character loses its last 11 characters; if
					 // nothing but "<rUIfIlLiN>" separators remains, the answer is stored as the
					 // empty string.
					 returnMessage = returnMessage.substring(0,
							 returnMessage.length()-11);
					 String strippedMessage = returnMessage.replace("<rUIfIlLiN>", "");
					 if (strippedMessage == null || strippedMessage.length() <= 0) {
						 returnMessage = "";
					 }
				 }
				 activity.questionList.get(currentQuestion).label = returnMessage;
				 if (returnMessage != null) {
					 AppLogger
					 .logDebug(ChallengeStudentActivity.logTag, "FILL_IN_QUESTION set useranswer to list = "
							 + returnMessage + " --- "
							 + activity.questionList.get(currentQuestion).label);
				 } else {
					 AppLogger.logDebug(ChallengeStudentActivity.logTag,
					 "FILL_IN_QUESTION set useranswer to list returnAnswer is null ");
				 }

				 String[] returnAnswerArray = null;
				 if (returnMessage != null && returnMessage.length() > 0) {
					 // Gives the per-blank answers in order, for example "a<rUIfIlLiN>b" gives
					 // ["a","b"].
					 returnAnswerArray = returnMessage.split("<rUIfIlLiN>");
				 }
					if (returnAnswerArray != null && returnAnswerArray.length > 0
							&& activity.questionList.get(currentQuestion).analysis != null) {
						String explanation = activity.questionList.get(currentQuestion).analysis;
						int m = 0;
						for (int i = 0; i < returnAnswerArray.length; i++, m++) {
							// Placeholder i takes blank i's answer; the (?!\d) lookahead stops
							// marker 1 from matching inside marker 10, and quoteReplacement keeps
							// any $ or \ in an answer literal. m ends equal to the number of
							// answers.
							explanation = explanation.replaceAll(
									"<rUIfIlLiNUswerAnswer>" + i + "(?!\\d)",
									Matcher.quoteReplacement(returnAnswerArray[i]));
						}
						activity.questionList.get(currentQuestion).explanation = explanation;
						// Placeholders left for blanks with no answer are removed one at a time,
						// numbering on from m.
						while (activity.questionList.get(currentQuestion).explanation
								.indexOf("<rUIfIlLiNUswerAnswer>") >= 0) {
							activity.questionList.get(currentQuestion).explanation = activity.questionList
									.get(currentQuestion).explanation.replaceFirst(
									"<rUIfIlLiNUswerAnswer>" + m, "");
							m++;
						}
					} else {
						// With no answers, or no analysis, the analysis is copied unchanged and
						// placeholders are removed from number 0 upward.
						activity.questionList.get(currentQuestion).explanation = activity.questionList
								.get(currentQuestion).analysis;
						int m = 0;
						while (activity.questionList.get(currentQuestion).explanation != null
								&& activity.questionList.get(currentQuestion).explanation
								.indexOf("<rUIfIlLiNUswerAnswer>") >= 0) {
							activity.questionList.get(currentQuestion).explanation = activity.questionList
									.get(currentQuestion).explanation.replaceFirst(
									"<rUIfIlLiNUswerAnswer>" + m, "");
							m++;
						}
					}

				 // Saved after label and explanation are set, so both are stored; the refresh is
				 // posted to the activity handler instead of running in this callback.
				 LocalDataManager.getInstance().saveUserAnswerHtml(activity.paperTemplateId,
						 activity.lessonId, activity.questionList.get(currentQuestion));
				 activity.handler.post(new FillInQuestionRefreshTask(this));
			}
		}
	};

	ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace(ChallengeStudentActivity activity) {
		this.activity = activity;
	}
}
