/*
 * Exit-dialog handler that leaves teaching without uploading. It sends order 81 with false,
 * re-enables the application flag, opens NewMainActivity as a new task, stops any playing media,
 * resets the sequence, retry and sync-time counters, and finishes the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * Exit without upload.
 */
final class TeachingBackExitListener
  implements DialogInterface.OnClickListener
{
  final TeachingActivity activity;

  TeachingBackExitListener(TeachingActivity activity) {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    // The false argument here, against true in TeachingBackUploadListener, is the only difference
    // between the orders the two exits send.
    ControlApiImpl.getInstance().sendOrder81(false);

    RuiKlasseApplication.isEnabled = true;
    AppLogger.logDebug("TeachingActivity", "TeachingActivity onBackPressed finish to start LessonActivity");
    Intent intent = new Intent(activity.activity, NewMainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
    if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying()))
      activity.mediaPlayer.stop();
    
    RuiKlasseApplication.lastSeq = -1;
    RuiKlasseApplication.retryCount = 0;
    RuiKlasseApplication.lastSyncTime = 0;
    
    activity.finish();
  }
}
