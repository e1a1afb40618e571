/*
 * Shows or hides the draft view on click, swapping the button background and informing postilPanel
 * through saveInBackground and shareInBackground. Hiding calls saveInBackground(true), animates
 * out, hides, then calls shareInBackground(false); showing mirrors this with the opposite booleans
 * and an upward animation. Nothing happens until courseware is ready and postilPanel exists.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class DraftToggleListener implements View.OnClickListener {

    final MicroLessonRecordActivity activity;

    DraftToggleListener(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.coursewareReady && (activity.postilPanel != null)) {
            // Only VISIBLE and GONE are handled; a draft view left INVISIBLE ignores clicks.
            if (activity.draftView.getVisibility() == View.VISIBLE) {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG, "hide draft");
                if (null != activity.postilPanel) {
                    activity.postilPanel.saveInBackground(true);
                }
                // On hide the animation is set before GONE, on show after VISIBLE, so in both
                // cases the view carries the animation when its visibility changes.
                activity.draftView.setAnimation(AnimationUtils.loadAnimation(activity.activity, R.anim.slide_top_to_bottom));
                activity.draftView.setVisibility(View.GONE);
                if (null != activity.postilPanel) {
                    activity.postilPanel.shareInBackground(false);
                }
                // The button shows the draft drawable while the draft is hidden and the resource
                // drawable while it is shown.
                activity.showDraftButton.setBackgroundDrawable(activity.showDraftDrawable);
            } else if (activity.draftView.getVisibility() == View.GONE) {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG, "show draft");
                if (null != activity.postilPanel) {
                    activity.postilPanel.saveInBackground(false);
                }
                activity.draftView.setVisibility(View.VISIBLE);
                activity.draftView.setAnimation(AnimationUtils.loadAnimation(activity.activity, R.anim.slide_bottom_to_top));
                if (null != activity.postilPanel) {
                    activity.postilPanel.shareInBackground(true);
                }
                activity.showDraftButton.setBackgroundDrawable(activity.showResourceDrawable);
            }
        }
    }
}
