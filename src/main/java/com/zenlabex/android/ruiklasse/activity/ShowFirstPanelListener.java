/*
 * Shows the progress panel. Playing audio is stopped, the question list and ranking layouts are
 * hidden, and the progress tab is marked selected. All four other tab buttons get the plain tab
 * drawable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ShowFirstPanelListener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    ShowFirstPanelListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The null check comes first because mediaPlayer may not exist yet; isPlaying() is only
        // asked of an existing player.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.questionListLayout.setVisibility(View.GONE);
        activity.rankingListLayout.setVisibility(View.GONE);
        // Only one tab carries tabSelectedDrawable at a time, so every other tab is reset
        // explicitly here.
        activity.progressButton
                .setBackgroundDrawable(activity.tabSelectedDrawable);
        activity.hardModeButton.setBackgroundDrawable(activity.tabDrawable);
        activity.normalModeButton.setBackgroundDrawable(activity.tabDrawable);
        activity.easyModeButton.setBackgroundDrawable(activity.tabDrawable);
        activity.rankingButton.setBackgroundDrawable(activity.tabDrawable);
    }
}
