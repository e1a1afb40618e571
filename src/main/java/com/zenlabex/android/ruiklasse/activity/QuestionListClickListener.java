/*
 * Question list tab handler: it stops any playing audio, shows the question list layout and hides
 * the progress and ranking layouts, and marks this tab selected. If the current index is valid, it
 * also redraws that question and its highlight in the list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class QuestionListClickListener implements View.OnClickListener {

	final ChallengeTeacherActivity activity;
	
	QuestionListClickListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.stop();
		}
		activity.progressLayout.setVisibility(View.GONE);
		activity.questionListLayout.setVisibility(View.VISIBLE);
		activity.rankingListLayout.setVisibility(View.GONE);
		activity.progressButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		activity.questionListButton.setBackgroundDrawable(activity.tabLayoutSelectedDrawable);
		activity.rankingListButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		// The size check keeps get in range when the list is null or shorter than currentIndex, as
		// before questions have loaded; the tab still switches.
		if (activity.questionList != null
				&& activity.questionList.size() > activity.currentIndex) {
			ChallengeTeacherActivity.showQuestion(activity,
					activity.questionList.get(activity.currentIndex), activity.currentIndex);
			activity.questionListAdapter.setCurrentQuestionNum(activity.currentIndex);
			// notifyDataSetChanged makes the adapter redraw its rows so the new highlight appears.
			activity.questionListAdapter.notifyDataSetChanged();
			AppLogger.logDebug("tomasz",
					"tomasz challenge_questionlist_btn "
							+ activity.questionList.size());

		}
	}
}
