package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * The toolbox's group score button: closes the toolbox and opens the group score popup.
 */
final class GroupSetScoreClickListener implements View.OnClickListener {
    final BaseActivity activity;

    GroupSetScoreClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toolboxLayer.dismissLayer();
        BaseActivity.hideToolbox(activity);
        activity.handleControlAction(37);
    }
}
