/*
 * Dialog button handler that stops and releases the challenge's audio player, then leaves for
 * TeachingActivity with the current lesson and page. The player is released only after
 * activity.timer becomes null, which the playback progress task does once the player is no longer
 * playing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class BackToTeachingDialogListener implements android.content.DialogInterface.OnClickListener {
    BackToTeachingDialogListener(ChallengeStudentActivity activity) {
        super();
        this.activity = activity;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(DialogInterface dialog, int which) {
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.stop();
            }
        }
        if (activity.mediaPlayer != null) {
            // wait until the playback timer has cleared itself
            do {
                try {
                    Thread.sleep(50L);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } while (activity.timer != null || activity.mediaPlayer == null);
            // Releasing after that wait keeps the progress task from polling a released player; if
            // playback never started, the timer is already null and the loop ends after one 50 ms
            // sleep.
            activity.mediaPlayer.release();
            ChallengeStudentActivity.clearMediaPlayer(activity);
        }

        AppLogger.logDebug(ChallengeStudentActivity.TAG,
            "ChallengeStudentActivity onBackPressed finish to start teaching activity");
        Intent intent = new Intent("android.intent.action.MAIN");
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", activity.lessonId);
        // The page index is passed as a string, so page index 4 becomes "4".
        bundle.putString("page", (new StringBuilder(String
            .valueOf(RuiKlasseApplication.configManager.getPageIndex())))
            .toString());
        intent.putExtras(bundle);
        intent.setClass(activity.context, TeachingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
