/*
 * Switches the teacher challenge screen to the progress tab. It stops any playing audio, shows
 * progressLayout and hides both list layouts. It gives the progress button the selected drawable
 * and the other two the plain one.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	/**
	 * 注入的对象
	 * 
	 */
	final ChallengeTeacherActivity activity;

	TabClickListener(ChallengeTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 停止正在播放的音频文件
		if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.stop();
		}
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.questionListLayout.setVisibility(View.GONE);
		activity.rankingListLayout.setVisibility(View.GONE);
		activity.progressButton.setBackgroundDrawable(activity.tabLayoutSelectedDrawable);
		activity.questionListButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		activity.rankingListButton.setBackgroundDrawable(activity.tabLayoutDrawable);
	}
}
