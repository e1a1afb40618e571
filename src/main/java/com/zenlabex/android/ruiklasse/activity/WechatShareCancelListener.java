/*
 * Handles the cancel button of a share dialog during lesson replay. It unbinds the lesson service
 * if a connection exists, restores the session's role and class from savedMode, logs the cancel,
 * and returns to LessonReplayListActivity while finishing the current activity.
 * ShareUnsupportedDialogListener runs the same steps with a toast instead of the log line.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class WechatShareCancelListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;

    WechatShareCancelListener(BaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a non-null connection is unbound, and the shared lessonReplayServiceBound flag is
        // cleared along with it.
        if(activity.lessonServiceConnection != null)
        {
            AppLogger.logInfo(BaseActivity.LOG_TAG,
                "in LessonReplayMode , unbind LessonReplayService!!!");
            activity.unbindService(activity.lessonServiceConnection);
            RuiKlasseApplication.lessonReplayServiceBound = false;
        }
        // savedMode 2 restores role 2 with empty class fields, and savedMode 3 restores role 3
        // with the saved class id and name; both reset savedMode to 0, and any other value leaves
        // the session unchanged.
        if(RuiKlasseApplication.session.savedMode == 2)
        {
            RuiKlasseApplication.session.savedMode = 0;
            RuiKlasseApplication.session.role = 2;
            RuiKlasseApplication.session.classId = "";
            RuiKlasseApplication.session.className = "";
        }
        else if(RuiKlasseApplication.session.savedMode == 3)
        {
            RuiKlasseApplication.session.savedMode = 0;
            RuiKlasseApplication.session.role = 3;
            RuiKlasseApplication.session.classId = RuiKlasseApplication.session.savedClassId;
            RuiKlasseApplication.session.className = RuiKlasseApplication.session.savedClassName;
        }
        AppLogger.logDebug(BaseActivity.LOG_TAG, "wechat share cancel ");
        Intent intent = new Intent(activity.context,
                LessonReplayListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The list screen is started before the current activity finishes, so the task does not go
        // empty in between.
        RuiKlasseApplication.getCurrentActivity().finish();
    }
}
