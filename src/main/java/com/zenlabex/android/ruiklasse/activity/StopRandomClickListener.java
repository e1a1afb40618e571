package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class StopRandomClickListener implements View.OnClickListener {
    final StopRandomActivity activity;

    StopRandomClickListener(StopRandomActivity stopRandomActivity) {
        activity = stopRandomActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Pressing the control only leaves the screen. No order is sent from here.
        ControlApiImpl controlApiImpl = ControlApiImpl.getInstance();
        controlApiImpl.isRunning();
        // Closes the activity whatever the controller state is.
        activity.finish();
    }
}
