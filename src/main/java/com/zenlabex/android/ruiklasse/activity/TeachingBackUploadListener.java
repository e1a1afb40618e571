/*
 * Exit-dialog handler that leaves teaching and uploads the lesson's data. It sends order 81 with
 * true, opens NewMainActivity, stops any playing media, queues an upload task and starts it,
 * resets the sync counters, and finishes the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.UploadManager2;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

import java.util.HashMap;

/**
 * Exit with upload.
 */
final class TeachingBackUploadListener
  implements DialogInterface.OnClickListener
{
  final TeachingActivity activity;

  TeachingBackUploadListener(TeachingActivity activity)
  {
    this.activity = activity;
  }

public final void onClick(DialogInterface dialog, int which)
{
  ControlApiImpl.getInstance().sendOrder81(true);
  String id = "";
  RuiKlasseApplication.isEnabled = true;
  
  AppLogger.logDebug("TeachingActivity", "TeachingActivity onBackPressed finish to start LessonActivity");
  Intent intent = new Intent(activity.activity, NewMainActivity.class);
  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  activity.startActivity(intent);
  
  if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying()))
    activity.mediaPlayer.stop();
  
  // 上传
  ExitUploadCallback upload = new ExitUploadCallback(this);

  HashMap map = new HashMap();
  // The lesson id is read from the activity before finish and passed in the task map as lessonId.
  // The task uses type 10002, RuiKlasseApplication.tag and ExitUploadCallback for status logging,
  // and rescanTaskIfReady is then called with the returned id.
  String currentLessonId = activity.lessonId;
  map.put("lessonId",currentLessonId);
  id = UploadManager2.getInstance().addDownloadTask("", RuiKlasseApplication.tag, 10002, upload, map);
  UploadManager2.getInstance().rescanTaskIfReady(id);
  
  RuiKlasseApplication.lastSeq = -1;
  RuiKlasseApplication.retryCount = 0;
  RuiKlasseApplication.lastSyncTime = 0;
  
  activity.finish();
}
}
