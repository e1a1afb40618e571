/*
 * Checks on the UI thread whether the question web view has settled, keeping the previous height
 * in owner.lastHeight of the given ChallengeTimerTask. A nonzero height equal to the last one
 * moves a visible audio layout 10 px below the content with side margins 80 and 50, removes
 * loading dialog 10006 if the activity is alive, and cancels activity.lockTimer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * Runnable to check layout size and adjust excercise screen layout
 */
final class LayoutSettleRunnable implements Runnable {

    final ChallengeTimerTask owner;

    LayoutSettleRunnable(ChallengeTimerTask timerTask) {
        owner = timerTask;
    }

    public final void run() {
        if (owner.activity.questionContentTextView != null) {
            final int height = owner.activity.questionContentTextView.getHeight();
            if (height > 0 && owner.lastHeight == height) {
                if (owner.activity.audioLayout.getHeight() > 0
                    && owner.activity.audioLayout.getVisibility() == View.VISIBLE) {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        owner.activity.audioLayout.getWidth(), owner.activity.audioLayout
                        .getHeight());
                    // 300 px of content gives the audio layout a top margin of 310.
                    params.topMargin = height + 10;
                    params.leftMargin = 80;
                    params.rightMargin = 50;
                    owner.activity.audioLayout.setLayoutParams(params);
                }
                if (owner.activity.isAlive()) {
                    try {
                        owner.activity.removeDialog(10006);
                    } catch (Exception e) {
                    }
                }
                owner.activity.lockTimer.cancel();
            }
            owner.lastHeight = height;
        }
    }
}
