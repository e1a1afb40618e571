package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * The toolbox's postil button: closes the toolbox and opens the postil layer.
 */
final class PostilClickListener implements View.OnClickListener {
    final BaseActivity activity;

    PostilClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toolboxLayer.dismissLayer();
        BaseActivity.hideToolbox(activity);
        activity.handleControlAction(29);
    }
}
