/*
 * Show-answer toggle: only while the question list layout is visible, it flips showAnswer, redraws
 * the current question and swaps the button drawable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ToggleViewClickListener implements View.OnClickListener {

	final ChallengeTeacherActivity activity;
	
	ToggleViewClickListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		if (activity.questionListLayout.getVisibility() == View.VISIBLE) {
			if (activity.showAnswer) {
				activity.showAnswer = false;
				ChallengeTeacherActivity.showQuestion(activity,
						activity.questionList.get(activity.currentIndex), activity.currentIndex);
				activity.showAnswerButton.setBackgroundDrawable(activity.showAnswerDrawable);
			} else {
				// Turning answers on clears studentAnswer and studentName first, so no earlier
				// student's values stay set when the question is redrawn.
				activity.studentAnswer = "";
				activity.studentName = "";
				activity.showAnswer = true;
				ChallengeTeacherActivity.showQuestion(activity,
						activity.questionList.get(activity.currentIndex), activity.currentIndex);
				activity.showAnswerButton.setBackgroundDrawable(activity.hideAnswerDrawable);
			}
		}
	}
}
