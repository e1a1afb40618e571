/*
 * Switches a question's detail area to its answer view. showQuestionButton gets the checked
 * drawable and the other two buttons get the unchecked one, and the scroll view returns to the
 * top. A new WebView replaces the layout's children and loads content.html from the question's
 * folder on external storage. The subjective answer view then loads and shows answer.png from the
 * same folder. That folder is built from the session user id, lessonId, paperTemplateId and the
 * title of the question at itemIndex.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.zenlabex.android.ruiklasse.R;

/**
 * 显示答案
 * 
 */
class HomeworkAnswerTabClickListener implements View.OnClickListener {

	/**
	 * Index into activity.questions of the question to display; it must be in range when the click
	 * happens, or get throws.
	 */
	private final int itemIndex;
	final HomeworkActivity activity;

	HomeworkAnswerTabClickListener(HomeworkActivity hActivity, int itemIndex) {
		this.activity = hActivity;
		this.itemIndex = itemIndex;
	}

	public void onClick(View v) {
		// 设置按钮状态
		activity.showQuestionButton.setBackgroundResource(R.drawable.hw_score_checked_btn);
		activity.showAnswerButton.setBackgroundResource(R.drawable.hw_score_check_btn);
		activity.showCommentButton.setBackgroundResource(R.drawable.hw_score_check_btn);
		activity.contentScrollView.scrollTo(0, 0);
		// 显示答案
		String file = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
				+ RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId + "/" + activity.questions.get(itemIndex).title + "/content.html";
		// Each click builds a fresh WebView; removeAllViews drops the previous one before the new
		// one is added.
		activity.contentWebView = new WebView(activity.context);
		activity.contentWebView.setSaveEnabled(true);
		activity.questionContentLayout.removeAllViews();
		activity.contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		activity.contentWebView.setInitialScale(150);
		activity.contentWebView.setHorizontalScrollBarEnabled(false);
		activity.contentWebView.loadUrl(file);
		activity.questionContentLayout.addView(activity.contentWebView);
		// 显示主观题答案
		String answerFile = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/"
				+ activity.lessonId + "/" + activity.paperTemplateId + "/" + activity.questions.get(itemIndex).title + "/answer.png";
		activity.subjectiveAnswerView.loadPicture(answerFile);
		activity.subjectiveAnswerView.setVisibility(View.VISIBLE);
	}
}
