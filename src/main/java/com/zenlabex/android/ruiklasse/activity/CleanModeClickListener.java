/*
 * Click handler that calls recycle on the activity's postilPanel, reading the activity's
 * coursewareReady flag and postilPanel field, both set elsewhere.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class CleanModeClickListener implements View.OnClickListener {

    final MicroLessonRecordActivity activity;

    CleanModeClickListener(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        AppLogger.logDebug(MicroLessonRecordActivity.TAG, "clean mode");
        // Before courseware is ready, or while there is no panel, a click only logs and changes
        // nothing.
        if ((activity.coursewareReady) && (null != activity.postilPanel)) {
            activity.postilPanel.recycle();
        }
    }
}
