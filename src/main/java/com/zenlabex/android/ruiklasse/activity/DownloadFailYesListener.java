/*
 * Positive-button handler for the download-failure dialog. It clears the failure-dialog flag and
 * restarts the download task whose identify code is the package name.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.data.paper.DownloadTask;

final class DownloadFailYesListener
  implements DialogInterface.OnClickListener
{
  final PluginMessageHandler handler;
  private final String packageName;

  DownloadFailYesListener(PluginMessageHandler handler, String packageName)
  {
    this.handler = handler;
    this.packageName = packageName;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.handler.activity.floatingViewVisible = false;
    // When no task is registered for the package, nothing restarts and the dialog simply closes.
    DownloadTask downloadTask = (DownloadTask)this.handler.activity.downloadManager.findTaskByIdentifyCode(packageName);
    if (downloadTask != null)
      this.handler.activity.downloadManager.restartTask(downloadTask.getTaskId());
  }
}
