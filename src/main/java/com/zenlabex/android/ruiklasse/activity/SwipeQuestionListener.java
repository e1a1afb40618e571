/*
 * Swipe handler for questions: a positive value moves to the previous question, and zero or a
 * negative value moves to the next, kept within the list. When the index changed, it stops audio,
 * redraws the question and starts SwitchDelayThread to scroll the horizontal list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.view.OnValueChangedListener;

final class SwipeQuestionListener implements OnValueChangedListener {

	final ChallengeTeacherActivity activity;
	
	SwipeQuestionListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onValueChanged(float nX) {
		if (nX > 0) {
			if (activity.currentIndex > 0) {
				activity.selectedIndex = activity.currentIndex;
				activity.currentIndex--;
			}
		} else {
			if (activity.currentIndex < activity.questionList.size() - 1) {
				activity.selectedIndex = activity.currentIndex;
				activity.currentIndex++;
			}
		}
		// At index 3, nX = 12 makes selectedIndex 3 and currentIndex 2; at index 0, a positive
		// swipe leaves currentIndex unchanged.
		if (activity.currentIndex != activity.selectedIndex) {
			if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
				activity.audioPlayer.stop();
			}
			// 更新题目列表的队列框
			activity.questionListAdapter.setCurrentQuestionNum(activity.currentIndex);
			// 更新界面显示
			ChallengeTeacherActivity.showQuestion(activity,
					activity.questionList.get(activity.currentIndex), activity.currentIndex);
			// 显示题目panel
			activity.questionDisplayLayout.setVisibility(View.VISIBLE);
			((new SwitchDelayThread(SwipeQuestionListener.this))).start();
		}
	}
}
