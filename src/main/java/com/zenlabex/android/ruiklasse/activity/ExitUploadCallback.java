/*
 * Receives status and progress callbacks for the lesson upload queued by
 * TeachingBackUploadListener and writes each to the debug log with its id, file name and values;
 * it takes no other action on any status.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadFileStatusListener;

final class ExitUploadCallback
  implements UploadFileStatusListener
{
  final TeachingBackUploadListener listener;

  ExitUploadCallback(TeachingBackUploadListener listener) {
    this.listener = listener;
  }

  // 状态
  @Override
  public void onFileStatus(String id,int status,String fileName,int uploadType)
  {
	  AppLogger.logDebug("TeachingActivity", "onStatusChange id  = " + id + " filename = " + fileName + " status = "
	    + status +" uploadType = " +uploadType);
  }

  // 进度
  @Override
  public void onFileProgress(String id,String fileName,long total, long uploaded)
  {
    AppLogger.logDebug("TeachingActivity", "onUploadedChange id  = " + id + " filename = " + fileName + " total = " + total
        + " uploaded = " + uploaded);
  }
}
