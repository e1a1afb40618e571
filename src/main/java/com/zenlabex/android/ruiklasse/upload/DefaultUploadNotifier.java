package com.zenlabex.android.ruiklasse.upload;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * Fallback used by UploadThread when no listener is passed in. It only logs.
 */
final class DefaultUploadNotifier
  implements UploadStatusListener
{
  final UploadThread owner;

  DefaultUploadNotifier(UploadThread paramUploadThread)
  {
    this.owner = paramUploadThread;
  }

  @Override
  public final void onStatusChange(int paramInt)
  {
    AppLogger.logDebug("UploadThread", "StatusChangeNotifyer onUploadedChange status " + paramInt);
  }

  @Override
  public final void onUploadProgress(int paramInt, long paramLong)
  {
    AppLogger.logDebug("UploadThread", "StatusChangeNotifyer onUploadedChange offset " + paramInt + " uploaded " + paramLong);
  }
}
