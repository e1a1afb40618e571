/*
 * A swipe moves currentUnit by one, kept within 0 to units.size()-1, and currentIndex becomes
 * currentUnit*3+modeIndex. Only when the index changes does it stop audio, redraw the question,
 * send the correct-rate order and start a PageChangeDelayThread to re-scroll the list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.view.OnValueChangedListener;

/**
 * Moves to the previous or next question unit on a swipe.
 */
final class PageSwipeListener implements OnValueChangedListener {

	final TreasureTeacherActivity activity;

	PageSwipeListener(final TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValueChanged(float value) {
		// A value of exactly 0 falls through to the next-question branch.
		if (value > 0) {// swipe from left to right, view previous question

			if (activity.currentUnit > 0) {
				activity.currentUnit--;
				activity.previousIndex = activity.currentIndex;
				// There are three questionList entries per unit, so unit 2 with modeIndex 1 gives
				// index 7.
				activity.currentIndex = activity.currentUnit * 3
						+ activity.modeIndex;

			}
		} else { // swipe from right to left, view next question
			if (activity.currentUnit < activity.units.size() - 1) {
				activity.currentUnit++;
				activity.previousIndex = activity.currentIndex;
				activity.currentIndex = activity.currentUnit * 3
						+ activity.modeIndex;

			}
		}
		// Skips all follow-up work when the swipe produced no new index.
		if (activity.currentIndex != activity.previousIndex) {
			if (activity.mediaPlayer != null
					&& activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.stop();
			}
			activity.questionIndexAdapter
					.setCurrentQuestionNum(activity.currentUnit);
			TreasureTeacherActivity.showQuestionItem(activity, activity.questionList.get(activity.currentIndex),
					activity.currentIndex);
			activity.questionContentDisplayLayout.setVisibility(View.VISIBLE);
			activity.studentDetailInfoLayout.setVisibility(View.VISIBLE);
			ControlApiImpl.getInstance().sendCorrectRateOrder(activity.currentIndex);
			// The delay thread scrolls the list later, after showQuestionItem has run.
			new PageChangeDelayThread(this).start();
		}
	}

}
