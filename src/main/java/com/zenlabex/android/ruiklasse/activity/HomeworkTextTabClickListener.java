package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.webkit.WebView;

import com.zenlabex.android.ruiklasse.R;

/**
 * 显示题目解析
 * 
 */
class HomeworkTextTabClickListener implements View.OnClickListener {

	private final int itemIndex;
	final HomeworkActivity activity;

	HomeworkTextTabClickListener(HomeworkActivity hActivity, int itemIndex) {
		this.activity = hActivity;
		this.itemIndex = itemIndex;
	}

	/**
	 * Shows the question's subtitle as HTML, highlights showCommentButton, and hides the answer
	 * image.
	 */
	public void onClick(View v) {
		// 设置按钮状态
		activity.showQuestionButton.setBackgroundResource(R.drawable.hw_score_check_btn);
		activity.showAnswerButton.setBackgroundResource(R.drawable.hw_score_check_btn);
		activity.showCommentButton.setBackgroundResource(R.drawable.hw_score_checked_btn);
		activity.contentScrollView.scrollTo(0, 0);
		activity.contentWebView = new WebView(activity.context);
		activity.contentWebView.setSaveEnabled(true);
		activity.questionContentLayout.removeAllViews();
		activity.contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		activity.contentWebView.setInitialScale(150);
		activity.contentWebView.setHorizontalScrollBarEnabled(false);
		// 解析
		activity.contentWebView.loadData(activity.questions.get(itemIndex).subtitle, "text/html; charset=UTF-8", null); // HTML格式
		activity.questionContentLayout.addView(activity.contentWebView);
		// 隐藏主观题答案
		activity.subjectiveAnswerView.setVisibility(View.GONE);
	}
}
