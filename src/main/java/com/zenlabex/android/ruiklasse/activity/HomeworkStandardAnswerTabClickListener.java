/*
 * Switches a question's detail area to the standard answer. showAnswerButton gets the checked
 * drawable and the scroll view returns to the top. A new WebView replaces the layout's children
 * and loads standardAnswer.html from the question's folder under RuiKlasse/Paper on external
 * storage. The subjective answer view is hidden.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.zenlabex.android.ruiklasse.R;

/**
 * 显示标准答案
 * 
 */
class HomeworkStandardAnswerTabClickListener implements View.OnClickListener {

	/**
	 * Index into activity.questions of the question to display; it must be in range at click time,
	 * or get throws.
	 */
	private final int itemIndex;
	final HomeworkActivity activity;

	HomeworkStandardAnswerTabClickListener(HomeworkActivity hActivity, int itemIndex) {
		this.activity = hActivity;
		this.itemIndex = itemIndex;
	}

	public void onClick(View v) {
		// 设置按钮状态
		activity.showQuestionButton.setBackgroundResource(R.drawable.hw_score_check_btn);
		activity.showAnswerButton.setBackgroundResource(R.drawable.hw_score_checked_btn);
		activity.showCommentButton.setBackgroundResource(R.drawable.hw_score_check_btn);
		activity.contentScrollView.scrollTo(0, 0);
		// 显示标准答案
		String file = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
				+ RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId + "/" + activity.questions.get(itemIndex).title + "/standardAnswer.html";
		activity.contentWebView = new WebView(activity.context);
		activity.contentWebView.setSaveEnabled(true);
		// The old WebView is removed before the new one is added, so the layout holds just one
		// content view.
		activity.questionContentLayout.removeAllViews();
		activity.contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		activity.contentWebView.setInitialScale(150);
		activity.contentWebView.setHorizontalScrollBarEnabled(false);
		activity.contentWebView.loadUrl(file);
		activity.questionContentLayout.addView(activity.contentWebView);
		// 隐藏主观题答案
		activity.subjectiveAnswerView.setVisibility(View.GONE);
	}
}
