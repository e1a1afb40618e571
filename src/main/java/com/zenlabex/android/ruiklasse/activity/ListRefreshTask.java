/*
 * Runnable posted by DownloadProgressTask after each pass. For each list item in status 1 that is
 * still flagged busy, it shows the install dialog once and clears the flag. It then tells the
 * adapter the data changed.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.util.Iterator;

final class ListRefreshTask
  implements Runnable
{
  final DownloadProgressTask task;

  ListRefreshTask(DownloadProgressTask task)
  {
    this.task = task;
  }

  public final void run()
  {
    if ((task.activity.pluginList != null) && (task.activity.adapter != null))
    {
      Iterator iterator = task.activity.pluginList.iterator();
      while (iterator.hasNext())
      {
        PluginItem2 pluginItem = (PluginItem2)iterator.next();
        // Because busy is cleared after the prompt, the install dialog does not reopen on later
        // passes.
        if ((pluginItem.getStatus() != 1) || (!pluginItem.isBusy()))
          continue;
        ApkHelper.showInstallDialog(pluginItem.getPackageName(), pluginItem.getApkId());
        pluginItem.setBusy(false);
      }
      task.activity.adapter.notifyDataSetChanged();
    }
  }
}
