/*
 * Callbacks keyed by attachment id, used by FileUploadTask to report status and byte progress.
 */
package com.zenlabex.android.ruiklasse.upload;

public abstract class UploadListener
{
  public abstract void onStatusChange(String attachmentId, int status, String uploadPath);

  public abstract void onUploadProgress(String attachmentId, String uploadPath, long fileSize, long uploaded);
}
