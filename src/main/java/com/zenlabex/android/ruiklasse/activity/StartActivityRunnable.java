/*
 * Posted by AddActivityThread once a new activity id exists. It launches ActdemonActivity with
 * that id as createId and isPassed set to false, then plays the zoom transition. It finishes the
 * current activity unless that activity is already an ActdemonActivity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class StartActivityRunnable implements Runnable {
    final AddActivityThread parent;

    StartActivityRunnable(AddActivityThread addActivityThread) {
        this.parent = addActivityThread;
    }

    @Override
    public final void run() {
        AppLogger.logInfo(BaseActivity.TAG,
                "HANDLER_MSG_ADD_ACTIVITY startnewActId is " + this.parent.activity.newActivityId);
        Intent intent = new Intent(this.parent.activity.context, ActdemonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // newActivityId is read when this runs, from the field that AddActivityThread set.
        bundle.putString("createId", this.parent.activity.newActivityId);
        bundle.putBoolean("isPassed", false);
        intent.putExtras(bundle);
        this.parent.activity.startActivity(intent);
        this.parent.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        // This check keeps an ActdemonActivity that is current when this runs from being finished.
        if (!(RuiKlasseApplication.getCurrentActivity() instanceof ActdemonActivity)) {
            AppLogger.logDebug(BaseActivity.TAG, "HANDLER_MSG_ADD_ACTIVITY finish activity");
            RuiKlasseApplication.getCurrentActivity().finish();
        }
    }
}
