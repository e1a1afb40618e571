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
        // The roll call toggle stops the running roll call (order 20, colour 65) before leaving.
        ControlApiImpl controlApiImpl = ControlApiImpl.getInstance();
        // (a screen that shows a name only closes)
        if (activity.getIntent().getStringExtra("name") == null) {
            controlApiImpl.toggleRollCall();
        }
        // Closes the activity whatever the controller state is.
        activity.finish();
    }
}
