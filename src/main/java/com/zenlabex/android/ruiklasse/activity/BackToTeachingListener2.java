/*
 * Confirm handler that leaves the exam for the teaching screen. It stops any playing audio, waits
 * for the progress timer to clear itself, and releases the player. It then starts TeachingActivity
 * with the lesson id and page, and finishes this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class BackToTeachingListener2 implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    BackToTeachingListener2(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.stop();
        }

        // Stopping the player makes MediaProgressTimerTask see that nothing is playing, cancel its
        // timer and set backgroundTimer to null. Polling every 50 ms for that null keeps release
        // from running while the task still has a tick in progress.
        if (activity.audioPlayer != null) {
            // wait until the progress timer has stopped before releasing the player
            while (true) {

                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity.backgroundTimer == null && activity.audioPlayer != null) {
                    break;
                }
            }
            activity.audioPlayer.release();
            activity.resetAudioPlayer();
        }

        AppLogger.logDebug(ExamActivity.TAG, "ExamActivity onBackPressed finish to start teaching activity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", activity.lessonId);
        // The page extra is sent as a string, so page index 3 arrives as "3".
        bundle.putString("page", String
                .valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.context, TeachingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
