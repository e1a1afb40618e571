/*
 * Callbacks from UploadThread: each chunk size with the running total, and state codes.
 */
package com.zenlabex.android.ruiklasse.upload;

public abstract interface UploadStatusListener
{
  public abstract void onUploadProgress(int readCount, long uploaded);

  public abstract void onStatusChange(int status);
}
