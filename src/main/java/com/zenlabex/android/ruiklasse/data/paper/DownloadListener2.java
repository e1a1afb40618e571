/*
 * Callbacks from FileDownloader: a running byte count, and numeric end or error codes.
 */
package com.zenlabex.android.ruiklasse.data.paper;

public abstract interface DownloadListener2
{
  public abstract void onProgress(long downloaded);

  public abstract void onError(int status);
}
