/*
 * Ranking tab handler: it stops any playing audio, shows the ranking layout and hides the progress
 * and question list layouts. The ranking button gets the selected tab drawable and the other two
 * get the plain one.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {

	final ChallengeTeacherActivity activity;
	
	ShowPanelClickListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.stop();
		}
		activity.progressLayout.setVisibility(View.GONE);
		activity.questionListLayout.setVisibility(View.GONE);
		activity.rankingListLayout.setVisibility(View.VISIBLE);
		activity.progressButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		activity.questionListButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		activity.rankingListButton.setBackgroundDrawable(activity.tabLayoutSelectedDrawable);
	}
}
