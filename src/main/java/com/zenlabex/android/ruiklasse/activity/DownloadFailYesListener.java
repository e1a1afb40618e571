package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.data.paper.DownloadTask;

final class DownloadFailYesListener
  implements DialogInterface.OnClickListener
{
  final PluginMessageHandler handler;
  private final String packageName;

  DownloadFailYesListener(PluginMessageHandler paramPluginMessageHandler, String paramString)
  {
    this.handler = paramPluginMessageHandler;
    this.packageName = paramString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Clearing the flag lets a later failure raise a new dialog.
    this.handler.activity.floatingViewVisible = false;
    DownloadTask localDownloadTask = (DownloadTask)this.handler.activity.downloadManager.findTaskByIdentifyCode(packageName);
    // A retry happens only if the downloader still holds a task for this package.
    if (localDownloadTask != null)
      this.handler.activity.downloadManager.restartTask(localDownloadTask.getTaskId());
  }
}
