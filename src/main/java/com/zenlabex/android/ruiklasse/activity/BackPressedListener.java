/*
 * Ends a teaching session from a dialog button. It sends order 81 with false, sets isEnabled back
 * to true, opens NewMainActivity and stops any playing audio. It then queues an upload task of
 * type 10002 that carries the lesson id, resets the application's sync statics and finishes the
 * activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.UploadManager2;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

import java.util.HashMap;

final class BackPressedListener implements DialogInterface.OnClickListener {
    final TeachingActivity activity;

    BackPressedListener(TeachingActivity teachingActivity) {
        activity = teachingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ControlApiImpl.getInstance().sendOrder81(false);
        RuiKlasseApplication.isEnabled = true;
        AppLogger.logDebug("TeachingActivity", "TeachingActivity onBackPressed finish to start LessonActivity");
        Intent intent = new Intent(activity.context, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if(activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
        RequestStatusListener requestStatusListener = new RequestStatusListener(this);
        HashMap hashMap = new HashMap();
        hashMap.put("lessonId", activity.lessonId);
        // addDownloadTask returns a task id, which rescanTaskIfReady then receives. Status and
        // progress for this task go to RequestStatusListener, which only logs them.
        String s = UploadManager2.getInstance().addDownloadTask("", RuiKlasseApplication.tag, 10002, requestStatusListener, hashMap);
        UploadManager2.getInstance().rescanTaskIfReady(s);
        // lastSeq goes back to -1, and retryCount and lastSyncTime go to 0. These statics start
        // from those values for the next session, since the activity finishes right after.
        RuiKlasseApplication.lastSeq = -1;
        RuiKlasseApplication.retryCount = 0;
        RuiKlasseApplication.lastSyncTime = 0L;
        activity.finish();
        return;
    }
}
