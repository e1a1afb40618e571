/*
 * Runs one attachment upload on its own thread and forwards progress and status to an
 * UploadListener under the attachment id. start sets status 1 and launches run, which builds a
 * FileUploader for the path with this task as its callback. That uploader reports back through
 * onStatusChanged and onUploadedChanged. On status 3, the local file under RuiKlasse/waitupload on
 * external storage is deleted, and FileUploadManager drops this task and schedules the next one.
 */
package com.zenlabex.android.ruiklasse.upload;

import android.os.Environment;
import android.util.Log;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FileUploadManager;

import java.io.File;

public final class FileUploadTask
  implements UploadCallback, Runnable
{
  private String attachmentId;
  private int status;
  /**
   * Stays -2 until start, then is 0, then a whole percent set by onUploadedChanged.
   */
  private int progress = -2;
  private UploadListener listener;
  private long targetFileSize;
  private boolean paused;
  private String uploadPath;

  public FileUploadTask(String attachmentId, String uploadPath, UploadListener listener)
  {
    this.attachmentId = attachmentId;
    this.uploadPath = uploadPath;
    this.listener = listener;
    this.progress = -2;
    // Status 0 until start; reset returns it there.
    this.status = 0;
  }

  public final void start()
  {
    this.status = 1;
    this.progress = 0;
    this.paused = false;
    new Thread(this).start();
  }

  @Override
  public final void onStatusChanged(int status)
  {
    this.status = status;
    // The status is always stored first. Everything after that, including the status 3 cleanup and
    // queue advance, happens only when a listener is set.
    if (this.listener != null)
    {
      Log.d("FileUploadTask", "FileUploadTask onStatusChange attachmentId = " + this.attachmentId + " currentStatus = " + status);
      this.listener.onStatusChange(this.attachmentId, status, this.uploadPath);
      // status 3: upload finished, remove the local copy and go on with the next task
      if (status == 3)
      {
        AppLogger.logDebug("FileUploadListener", "onStatusChangeControlTask task " + this.attachmentId + " finish , delete file");
        try
        {
          File file = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/waitupload", this.uploadPath);
          if (file.exists())
            file.delete();
        }
        catch (Exception e)
        {
          AppLogger.logInfo("FileUploadListener", "delete upload finish file failed", e);
        }
        // Removal and scheduling run even if the delete threw, so the queue still moves on.
        FileUploadManager.getInstance().removeTask(this.attachmentId);
        AppLogger.logDebug("FileUploadListener", "onStatusChangeControlTask task " + this.attachmentId + " finish , scan task");
        FileUploadManager.getInstance().scheduleNextTask();
      }
    }
  }

  @Override
  public final void onUploadedChanged(long uploaded)
  {
    if (this.listener != null)
    {
      Log.d("FileUploadTask", "FileUploadTask onUploadedChange attachmentId = " + this.attachmentId + " uploaded = " + uploaded + " targetFileSize " + this.targetFileSize);
      this.listener.onUploadProgress(this.attachmentId, this.uploadPath, this.targetFileSize, uploaded);
    }
    // Skipped until run has read the size. For example, 512 of 2048 bytes gives 25, truncated
    // toward zero.
    if (this.targetFileSize > 0L)
      this.progress = ((int)((float)uploaded / (float)this.targetFileSize * 100.0F));
  }

  public final String getAttachmentId()
  {
    return this.attachmentId;
  }

  public final int getStatus()
  {
    return this.status;
  }

  public final void reset()
  {
    this.status = 0;
  }

  @Override
  public final void run()
  {
    Log.d("FileUploadTask", " FileUploadTask 111111111111111111111 ");
    if (this.listener != null)
    {
      this.listener.onStatusChange(this.attachmentId, this.status, this.uploadPath);
      Log.d("FileUploadTask", "FileUploadTask start Upload attachmentId = " + this.attachmentId + " uploadPath = " + this.uploadPath);
    }
    if (this.paused)
    {
      // A paused task reports status 2 here, before the uploader is built.
      this.status = 2;
      if (this.listener != null)
        this.listener.onStatusChange(this.attachmentId, this.status, this.uploadPath);
      Log.d("FileUploadTask", "FileUploadTask stop Upload attachmentId = " + this.attachmentId + " uploadPath = " + this.uploadPath);
    }
    try
    {
      FileUploader uploader = new FileUploader(this.uploadPath, this.attachmentId, this);
      // Read before upload starts, so the percentage updates have a divisor.
      this.targetFileSize = uploader.getFileSize();
      Log.d("FileUploadTask", " FileUploadTask targetFileSize  " + this.targetFileSize);
      uploader.upload();
    }
    catch (Exception e)
    {
      // Failures are only logged; the status is left as it was.
      e.printStackTrace();
      Log.e("FileUploadTask", "FileUploadTask error", e);
    }
  }
}
