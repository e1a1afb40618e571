/*
 * Leaves lesson replay from a dialog button. It closes and unbinds the replay service, then clears
 * the replay controls and replay mode. It puts back the session role and class saved before
 * replay, opens the replay list and finishes the current activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class StopReplayDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    StopReplayDialogListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppLogger.logInfo(BaseActivity.TAG,
                "in LessonReplayMode  , onbackpress !!! stop LessonReplayService!!!");
        // Without a service connection, the close and unbind are skipped and the binder field is
        // left as it is.
        if (this.activity.lessonServiceConnection != null) {
            AppLogger.logInfo(BaseActivity.TAG,
                    "in LessonReplayMode , unbind LessonReplayService!!!");
            if (this.activity.lessonReplayBinder != null) {
                this.activity.lessonReplayBinder.closeReplay();
            }
            this.activity.unbindService(this.activity.lessonServiceConnection);
            // Nulling the binder makes the other replay listeners and the progress updater skip
            // their service calls.
            this.activity.lessonReplayBinder = null;
            RuiKlasseApplication.lessonReplayServiceBound = false;
        }
        this.activity.dismissLessonReplayControl();
        this.activity.exitReplayMode();
        // Restore the mode that was saved before entering replay
        if (RuiKlasseApplication.session.savedMode == 2) {
            RuiKlasseApplication.session.savedMode = 0;
            RuiKlasseApplication.session.role = 2;
            RuiKlasseApplication.session.classId = "";
            RuiKlasseApplication.session.className = "";
        } else if (RuiKlasseApplication.session.savedMode == 3) {
            RuiKlasseApplication.session.savedMode = 0;
            RuiKlasseApplication.session.role = 3;
            RuiKlasseApplication.session.classId = RuiKlasseApplication.session.savedClassId;
            RuiKlasseApplication.session.className = RuiKlasseApplication.session.savedClassName;
        }
        Intent intent = new Intent(this.activity.context, LessonReplayListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        RuiKlasseApplication.getCurrentActivity().finish();
    }
}
