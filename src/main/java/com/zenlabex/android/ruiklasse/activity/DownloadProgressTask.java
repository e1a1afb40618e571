package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

// Polls the download state of every pending plugin download
final class DownloadProgressTask extends TimerTask
{
  final PluginManagerActivity activity;

  /**
   * Runs on the timer's thread and hands list updates to activity.handler at the end.
   */
  DownloadProgressTask(PluginManagerActivity paramPluginManagerActivity)
  {
    this.activity = paramPluginManagerActivity;
  }

  public final void run()
  {
    // Does nothing until at least one plugin is counted and the list exists.
    if ((PluginManagerActivity.getPluginCount() > 0) && (activity.pluginList != null))
    {
      AppLogger.logInfo("PluginManagerActivity", "DownloadPlugin 1");
      Iterator localIterator1 = PluginManagerActivity.pluginMap.entrySet().iterator();
      while (localIterator1.hasNext())
      {
        AppLogger.logInfo("PluginManagerActivity", "DownloadPlugin 2");
        Map.Entry localEntry = (Map.Entry)localIterator1.next();
        String str = (String)localEntry.getKey();
        AppLogger.logInfo("PluginManagerActivity", "key is " + str + ",value is " + localEntry.getValue());
        PluginItem2 localPluginItem2 = activity.findPlugin(str);
        // A key with no matching item is skipped but stays in pluginMap.
        if (localPluginItem2 == null)
          continue;
        DownloadTaskInfo localDownloadTaskInfo1 = activity.downloadManager.findTaskByIdentifyCode(localPluginItem2.getPackageName());
        AppLogger.logInfo("PluginManagerActivity", "DownloadPlugin 3");
        // Statuses 1 and 2 both count as still downloading.
        if ((localDownloadTaskInfo1 != null) && ((localDownloadTaskInfo1.getStatus() == 2) || (localDownloadTaskInfo1.getStatus() == 1)))
        {
          // Percent is truncated, e.g. 300 of 1200 bytes gives 25, and 1199 of 1200 gives 99.
          localPluginItem2.setProgress((int)(100.0D * (1.0D * localDownloadTaskInfo1.getDownloaded() / localDownloadTaskInfo1.getFileLength())));
          // The map value tracks the latest percent for this key.
          PluginManagerActivity.pluginMap.put(str, localPluginItem2.getProgress());
          AppLogger.logInfo("PluginManagerActivity", "download apk url = " + localDownloadTaskInfo1.getUrl() + " is downloading");
        }
        else if ((localDownloadTaskInfo1 != null) && (localDownloadTaskInfo1.getStatus() == 4) && (ApkHelper.apkExists(localPluginItem2.getPackageName(), localPluginItem2.getApkId())))
        {
          localPluginItem2.setProgress(100);
          AppLogger.logInfo("PluginManagerActivity", "download apk url = " + localDownloadTaskInfo1.getUrl() + " is download finish");
          localPluginItem2.setStatus(1);
          AppLogger.logInfo("PluginManagerActivity", localPluginItem2.getPackageName() + " download finished, set status as STATUS_DOWNLOADED");
          PluginManagerActivity.pluginMap.remove(str);
          AppLogger.logInfo("PluginManagerActivity", localPluginItem2.getPackageName() + " download finished,try to delete the task from downloadManager");
          DownloadTaskInfo localDownloadTaskInfo2 = activity.downloadManager.findTaskByIdentifyCode(str);
          activity.downloadManager.deleteTask(localDownloadTaskInfo2.getTaskId(), false);
          // Skips the progress log below, since the entry is gone.
          continue;
        }
        else
        {
          AppLogger.logInfo("PluginManagerActivity", "download task is wrong,indenty is " + localPluginItem2.getPackageName());
          // The flag lets only one failure dialog (message 7003) be queued until a Yes or No
          // listener clears it.
          if (!activity.floatingViewVisible)
          {
            activity.floatingViewVisible = true;
            activity.handler.obtainMessage(7003, localPluginItem2.getPackageName()).sendToTarget();
          }
        }
        AppLogger.logInfo("PluginManagerActivity", str + " download progress is " + localPluginItem2.getProgress());
      }
      // The list refresh is posted to activity.handler so the adapter is touched off the timer
      // thread.
      activity.handler.post(new ListRefreshTask(this));
    }
  }
}
