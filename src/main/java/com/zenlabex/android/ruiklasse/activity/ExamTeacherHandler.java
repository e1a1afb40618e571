package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.HorizontalQuestionAdapter;
import com.zenlabex.android.ruiklasse.view.PercentageHistogramView;
import com.zenlabex.android.ruiklasse.view.TeacherQuestionListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handler of the exercise monitor: the question list from HomeworkQuestionThread (0 loaded, 1
 * failed), the end of a 5 s wait for results (7), the students to praise (3006), one student's
 * choices (3008), the submitted count (1006, on message 24), the score list
 * (3009) and the option histogram of the current question (8002).
 */
public final class ExamTeacherHandler extends BaseHandler {

	final ExamTeacherActivity activity;

	public ExamTeacherHandler(ExamTeacherActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppLogger.logDebug("ExamTeacherActivity", "ExamTeacherHandler Receive a message, what=" + msg.what);
		switch (msg.what) {
		case 0:
			removeLoadingDialog();
			activity.answerMap = (Map) msg.obj;
			if (activity.answerMap != null && activity.answerMap.keySet().size() > 0) {
				activity.questionList = (List<QuestionData>) activity.answerMap.get("QuestionList");
				if (activity.questionList != null && activity.questionList.size() > 0) {
					// one {width, height} pair of the matching view per question
					activity.savedSelections = new int[activity.questionList.size()][2];
					activity.answerView = new HorizontalQuestionAdapter(activity, activity.questionList);
					activity.answerView.setCurrentQuestionNum(activity.currentIndex);
					activity.horizontalList.setListAdapter(activity.answerView);
					activity.scoreView = new TeacherQuestionListAdapter(activity, activity.questionList);
					activity.scoreView.setSelectedPosition(-1);
					activity.questionListView.setAdapter(activity.scoreView);
					activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
				}
			}
			break;
		case 1:
			removeLoadingDialog();
			Bundle failBundle = new Bundle();
			failBundle.putString("title", activity.getString(R.string.error));
			failBundle.putString("message", activity.getString(R.string.error_network_getquestioncontent));
			if (activity.isActivityAlive()) {
				activity.showDialog(10002, failBundle);
			}
			break;
		case 7:
			// no answer within 5 s: the waiting dialog goes
			removeLoadingDialog();
			break;
		case 3006:
			// students who chose the marked answer: praised after the praise button
			if (RuiKlasseApplication.praisePending) {
				RuiKlasseApplication.praisePending = false;
				List<String> names = SocketCommandExecutor.getAnswerOptionLabels();
				if (names != null && names.size() > 0) {
					ArrayList<String> students = new ArrayList<String>();
					for (int i = 0; i < names.size(); i++) {
						if (!names.get(i).equalsIgnoreCase("Teacher")) {
							students.add(names.get(i));
						}
					}
					ControlApiImpl.getInstance().sendOrder52(students, new int[0]);
				}
			}
			break;
		case 3008:
			// one student's choices (order 38): one byte per question, 0x80 answered, then A..F
			if (activity.questionList != null) {
				for (int i = 0; i < activity.questionList.size(); i++) {
					QuestionData question = activity.questionList.get(i);
					if (question.type == 0 || question.type == 2) {
						// as letters for both types: showQuestion shows "A" of a true/false question as a tick
						question.audioUrl = ExamTeacherActivity.formatAnswerLetters(
								ExamTeacherActivity.toBooleanBits(SocketCommandExecutor.getStudentResult(i)), 0);
					}
				}
				if (activity.questionContentDisplayLayout.getVisibility() == View.VISIBLE
						&& activity.questionList.size() > activity.currentIndex) {
					activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
				}
			}
			break;
		case 1006:
			activity.submitInfoText.setText(activity.getString(R.string.practice_submit_student_count)
					+ SocketCommandExecutor.getSubmittedCount() + "/"
					+ SocketCommandExecutor.loadSeatingStudents());
			break;
		case 3009: {
			removeLoadingDialog();
			List ranking = SocketCommandExecutor.getRankingList();
			List names = new ArrayList();
			List scores = new ArrayList();
			if (ranking != null) {
				for (int i = 0; i < ranking.size(); i++) {
					Map item = (Map) ranking.get(i);
					names.add(item.get("StudentName"));
					scores.add(item.get("StudentScore"));
				}
			}
			if (names.size() > 0) {
				activity.noneSubmitScoreText.setVisibility(View.GONE);
				activity.showScoreDetail(names, scores);
			} else {
				activity.noneSubmitScoreText.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 8002: {
			removeLoadingDialog();
			// ratios per option from index 1, index 7 is the share of correct answers
			float[] ratios = (float[]) msg.obj;
			if (ratios != null && ratios.length >= 8 && activity.questionList != null
					&& activity.questionList.size() > activity.currentIndex) {
				List<String> xLabels = new ArrayList<String>();
				List<Integer> yValues = new ArrayList<Integer>();
				QuestionData question = activity.questionList.get(activity.currentIndex);
				if (question.type == 0 && question.answerItems != null) {
					for (int i = 1; i <= question.answerItems.size() && i <= 6; i++) {
						xLabels.add("选项" + (char) ('A' + i - 1));
						yValues.add((int) (ratios[i] * 100));
					}
				} else if (question.type == 2) {
					xLabels.add("选项√");
					yValues.add((int) (ratios[1] * 100));
					xLabels.add("选项×");
					yValues.add((int) (ratios[2] * 100));
				}
				if (question.type != 1) {
					xLabels.add("正确");
					yValues.add((int) (ratios[7] * 100));
					activity.studentDetailImgLayout.removeAllViews();
					PercentageHistogramView histogramView = new PercentageHistogramView(activity);
					histogramView.setData("选项选择比例", "选项", "选择比例", xLabels, yValues);
					activity.studentDetailImgLayout.addView(histogramView);
					activity.studentDetailImgLayout.setVisibility(View.VISIBLE);
				}
				activity.noneSubmitTotalText.setVisibility(View.GONE);
			} else {
				// nobody has submitted yet
				activity.noneSubmitTotalText.setVisibility(View.VISIBLE);
				activity.studentDetailImgLayout.removeAllViews();
			}
			break;
		}
		default:
			break;
		}
	}

	private void removeLoadingDialog() {
		if (activity.isActivityAlive()) {
			try {
				activity.removeDialog(10006);
			} catch (Exception e) {
				// the dialog may not be open
			}
		}
	}
}
