/*
 * Leaves the treasure screen for the teaching screen when the dialog button is pressed. It first
 * stops and releases the activity's media player, then starts TeachingActivity with the activity's
 * lessonId and the current page index from the config manager, and finishes this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 结束回答时跳转到讲课页面监听
 * 停止音频播放，启动讲课页面，关闭宝藏页面
 */
final class ExitToTeachingDialogListener implements DialogInterface.OnClickListener {
    final TreasureStudentActivity activity;

    ExitToTeachingDialogListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
        // Polls in 50 ms steps until activity.timer is cleared; PlaybackProgressTask clears it
        // once it sees the player stopped, so the player is released only after the progress task
        // has finished with it.
        if (activity.mediaPlayer != null) {
            // 等待播放进度任务结束
            do {
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (activity.timer != null || activity.mediaPlayer == null);
            activity.mediaPlayer.release();
            TreasureStudentActivity.clearMediaPlayer(activity);
        }
        AppLogger.logDebug(TreasureStudentActivity.TAG,
                "TreasureStudentActivity onBackPressed finish to start teaching activity");

        // Both extras are strings: the page index is converted with String.valueOf before it goes
        // into the bundle.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", activity.lessonId);
        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.context, TeachingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
