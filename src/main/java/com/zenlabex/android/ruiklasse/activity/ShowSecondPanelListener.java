/*
 * Shows the ranking panel. Playing audio is stopped, the progress and question list layouts are
 * hidden, and the ranking tab gets the selected drawable. The progress and three mode tabs get the
 * plain one.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ShowSecondPanelListener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    ShowSecondPanelListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Stopping the player first keeps audio from the question view from continuing behind the
        // ranking panel.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
        activity.progressLayout.setVisibility(View.GONE);
        activity.questionListLayout.setVisibility(View.GONE);
        activity.rankingListLayout.setVisibility(View.VISIBLE);
        // All other tabs are reset here because no other code in this listener clears the previous
        // selection.
        activity.progressButton.setBackgroundDrawable(activity.tabDrawable);
        activity.hardModeButton.setBackgroundDrawable(activity.tabDrawable);
        activity.normalModeButton.setBackgroundDrawable(activity.tabDrawable);
        activity.easyModeButton.setBackgroundDrawable(activity.tabDrawable);
        activity.rankingButton
                .setBackgroundDrawable(activity.tabSelectedDrawable);
    }
}
