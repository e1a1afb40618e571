package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.UploadManager2;

import java.util.HashMap;

/**
 * Exit with upload, without sending the stop order.
 */
final class TeachingSubmitListener
  implements DialogInterface.OnClickListener
{
  final TeachingActivity activity;

  TeachingSubmitListener(TeachingActivity activity) {
    this.activity = activity;
  }

  /**
   * Same as the exit with upload, except that it makes no sendOrder81 call. The lesson upload is
   * still queued and then started by id. The student rates the lesson before leaving: the
   * satisfaction popup's submit returns to NewMainActivity.
   */
  public final void onClick(DialogInterface dialog, int which)
  {
    String id = "";
    RuiKlasseApplication.isEnabled = true;
    AppLogger.logDebug("TeachingActivity", "TeachingActivity onBackPressed finish to start LessonActivity");
    activity.showSatisfactionPopup(true);
    if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying()))
      activity.mediaPlayer.stop();
    
    // 上传
    SubmitUploadCallback upload = new SubmitUploadCallback(this);
    HashMap map = new HashMap();
    String currentLessonId = activity.lessonId;
    map.put("lessonId", currentLessonId);
    id = UploadManager2.getInstance().addDownloadTask("", RuiKlasseApplication.tag, 10002, upload, map);    
    UploadManager2.getInstance().rescanTaskIfReady(id);

    // Every exit path resets the shared sync state: sequence to -1, retries and last sync time to
    // 0.
    RuiKlasseApplication.lastSeq = -1;
    RuiKlasseApplication.retryCount = 0;
    RuiKlasseApplication.lastSyncTime = 0;
    
  }
}
