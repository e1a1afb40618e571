/*
 * Question list item handler: it stops any playing audio, moves the current question to the
 * clicked position and redraws it with the question panel shown.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 题目列表单击事件监听器
 * 
 */
final class QuestionItemClickListener4 implements AdapterView.OnItemClickListener {

	final ChallengeTeacherActivity activity;
	
	QuestionItemClickListener4(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.stop();
		}
		// selectedIndex keeps the previous question before currentIndex moves, the same pairing
		// SwipeQuestionListener uses. position must be within questionList, since it is passed to
		// get below.
		activity.selectedIndex = activity.currentIndex;
		activity.currentIndex = position;
		// 更新题目列表的队列框
		activity.questionListAdapter.setCurrentQuestionNum(position);
		// 更新界面显示
		ChallengeTeacherActivity.showQuestion(activity, activity.questionList.get(position), position);
		// 显示题目panel
		activity.questionDisplayLayout.setVisibility(View.VISIBLE);
	}
}
