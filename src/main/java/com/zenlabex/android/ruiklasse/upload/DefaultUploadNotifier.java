/*
 * Fallback status listener that UploadThread installs when it is given none; it only logs each
 * state change and each chunk size with the running total.
 */
package com.zenlabex.android.ruiklasse.upload;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class DefaultUploadNotifier
  implements UploadStatusListener
{
  final UploadThread owner;

  DefaultUploadNotifier(UploadThread owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onStatusChange(int status)
  {
    AppLogger.logDebug("UploadThread", "StatusChangeNotifyer onUploadedChange status " + status);
  }

  @Override
  public final void onUploadProgress(int readCount, long uploaded)
  {
    AppLogger.logDebug("UploadThread", "StatusChangeNotifyer onUploadedChange offset " + readCount + " uploaded " + uploaded);
  }
}
