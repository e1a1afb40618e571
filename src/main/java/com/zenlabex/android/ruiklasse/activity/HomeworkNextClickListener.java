/*
 * Handles the Next button on a homework paper. If every question is answered, it reports a
 * duplicate submit when answers are locked. Otherwise it saves the current subjective drawing or
 * asks to confirm submission. If some are unanswered, it disables the question list and submit
 * button and searches for an unanswered question. The search runs after the current index first,
 * then wraps from the start up to the current index. On a hit it keeps the old index in lastIndex,
 * moves questionIndex, and either saves the previous subjective drawing or shows the new question.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

/**
 * Next按钮点击事件处理类
 * 
 */
class HomeworkNextClickListener implements View.OnClickListener {

	final HomeworkActivity activity;

	HomeworkNextClickListener(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	public void onClick(View v) {
		// 检测所有的题目都已经回答
		int questionNumber = 0;
		if (activity.questions != null && activity.questions.size() > 0) {
			questionNumber = activity.questions.size();
		}
		if (activity.countAnswered() == questionNumber) {
			if (activity.answersLocked) {
				// 回答已经提交
				Bundle bundle = new Bundle();
				bundle.putString("title", activity.getString(R.string.error));
				bundle.putString("message", activity.getString(R.string.error_duplicate_submit));
				activity.showDialog(10002, bundle);
			} else {
				activity.lastIndex = activity.questionIndex;
				// Only a subjective question (type 1) sets loading and saves its drawing; the
				// submit confirmation is then not shown by this method.
				if (activity.questions != null && activity.questions.size() > 0 && activity.questions.get(activity.questionIndex).type == 1) {
					// 主观题：加载当前题目的答案图片
					activity.loading = true;
					if (activity.subjectiveAnswerView != null) {
						activity.subjectiveAnswerView.savePicture("Paper/" + RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId + "/"
								+ activity.questions.get(activity.lastIndex).title, "answer.png", true);
					}
				} else {
					// 所有的题目都已经做答， 询问是否提交
					Bundle bundle = new Bundle();
					bundle.putString("title", activity.getString(R.string.hw_submitconfirm));
					bundle.putString("message", activity.getString(R.string.hw_submitconfirm_msg));
					activity.showDialog(HomeworkActivity.SHOW_ALERT_DIALOG, bundle);
				}
			}
		} else {
			// 所有的题目尚未全部作答，直接转到下一个没有回答的题目
			activity.questionList.setEnabled(false);
			activity.submitButton.setEnabled(false);
			boolean found = false;
			if (activity.questions != null && activity.questions.size() > 0) {
				// 从当前题目开始向后查找
				for (int q = activity.questionIndex + 1; q < activity.questions.size(); q++) {
					if (activity.questions.get(q).type == 0) {
						// A note of length 1 marks single choice, where a null or empty label is
						// unanswered; for multiple choice, commas are stripped first, so a label
						// of ",," counts as unanswered.
						if (activity.questions.get(q).note.length() == 1) {
							// 单选题检测
							if (activity.questions.get(q).label == null || activity.questions.get(q).label.length() <= 0) { // 没有回答的单选题
								found = true;
								activity.lastIndex = activity.questionIndex;
								activity.questionIndex = q;
								break;
							}
						} else {
							// 多选题检测
							if (activity.questions.get(q).label == null || activity.questions.get(q).label.replaceAll(",", "").length() <= 0) { // 没有回答的多选题
								activity.lastIndex = activity.questionIndex;
								activity.questionIndex = q;
								found = true;
								break;
							}
						}
					} else {
						// A non-zero type is tested only when it equals 1, and counts as
						// unanswered only when label and hint are both null or empty.
						if (activity.questions.get(q).type == 1 && (activity.questions.get(q).label == null || activity.questions.get(q).label.length() <= 0)
								&& (activity.questions.get(q).hint == null || activity.questions.get(q).hint.length() <= 0)) {
							found = true;
							activity.lastIndex = activity.questionIndex;
							activity.questionIndex = q;
							break;
						}

					}
				}
				if (!found) {
					// 从第一题开始查找
					for (int q = 0; q <= activity.questionIndex; q++) {
						if (activity.questions.get(q).type == 0) {
							if (activity.questions.get(q).note.length() == 1) {
								// 单选题检测
								if (activity.questions.get(q).label == null || activity.questions.get(q).label.length() <= 0) { // 没有回答的单选题
									found = true;
									activity.lastIndex = activity.questionIndex;
									activity.questionIndex = q;
									break;
								}
							} else {
								// 多选题检测
								if (activity.questions.get(q).label == null || activity.questions.get(q).label.replaceAll(",", "").length() <= 0) { // 没有回答的多选题
									found = true;
									activity.lastIndex = activity.questionIndex;
									activity.questionIndex = q;
									break;
								}
							}
						} else {
							if (activity.questions.get(q).type == 1 && (activity.questions.get(q).label == null || activity.questions.get(q).label.length() <= 0)
									&& (activity.questions.get(q).hint == null || activity.questions.get(q).hint.length() <= 0)) {
								found = true;
								activity.lastIndex = activity.questionIndex;
								activity.questionIndex = q;
								break;
							}
						}
					}
				}
				if (found) {
					activity.questionAutoSwitched = true;
					// Leaving a subjective question only saves its drawing, and showQuestion is
					// not called here; any other type shows the new question at once.
					if (activity.questions.get(activity.lastIndex).type == 1) {
						if (activity.subjectiveAnswerView != null) {
							activity.subjectiveAnswerView.savePicture("Paper/" + RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId + "/"
									+ activity.questions.get(activity.lastIndex).title, "answer.png", true);
						}
					} else {
						activity.showQuestion(activity.questions.get(activity.questionIndex), activity.questionIndex);
						activity.answerView.setSelectedPosition(activity.questionIndex);
						// 滚动显示当前问题
						activity.questionList.setSelectionFromTop(activity.questionIndex, (activity.questionList.getHeight() - activity.questionList.getPaddingTop() - activity.questionList.getPaddingBottom()) * 4 / 5);
					}
				}
			}
		}
	}
}
