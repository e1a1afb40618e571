package com.zenlabex.android.ruiklasse.upload;

public abstract class UploadListener
{
  public abstract void onStatusChange(String paramString1, int paramInt, String paramString2);

  /**
   * Arguments are the attachment id, the upload path, the total file size and the bytes sent so
   * far.
   */
  public abstract void onUploadProgress(String paramString1, String paramString2, long paramLong1, long paramLong2);
}
