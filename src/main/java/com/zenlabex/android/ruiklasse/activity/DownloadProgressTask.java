/*
 * Timer task that walks the shared pluginMap, matches each package to its list item and syncs that
 * item with the download manager's task. For tasks in status 1 or 2, it updates the item's
 * progress and the map value. A status-4 task whose APK file exists marks the item as status 1,
 * leaves the map and is deleted from the manager. Any other state, including no task at all, posts
 * message 7003 so PluginMessageHandler shows the failure dialog. The pass then posts
 * ListRefreshTask to the activity's handler.
 */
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

  DownloadProgressTask(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    // When nothing is pending or the list is not loaded yet, the whole pass is skipped, including
    // the list refresh.
    if ((PluginManagerActivity.getPluginCount() > 0) && (activity.pluginList != null))
    {
      AppLogger.logInfo("PluginManagerActivity", "DownloadPlugin 1");
      Iterator iterator = PluginManagerActivity.pluginMap.entrySet().iterator();
      while (iterator.hasNext())
      {
        AppLogger.logInfo("PluginManagerActivity", "DownloadPlugin 2");
        Map.Entry entry = (Map.Entry)iterator.next();
        String packageName = (String)entry.getKey();
        AppLogger.logInfo("PluginManagerActivity", "key is " + packageName + ",value is " + entry.getValue());
        PluginItem2 plugin = activity.findPlugin(packageName);
        // A package with no matching list item stays in the map unchanged.
        if (plugin == null)
          continue;
        DownloadTaskInfo taskInfo = activity.downloadManager.findTaskByIdentifyCode(plugin.getPackageName());
        AppLogger.logInfo("PluginManagerActivity", "DownloadPlugin 3");
        if ((taskInfo != null) && ((taskInfo.getStatus() == 2) || (taskInfo.getStatus() == 1)))
        {
          // Progress is downloaded over file length, scaled to 0 to 100 and truncated. For
          // example, 2,500 of 10,000 bytes gives 25, and a zero length with nothing downloaded
          // gives NaN, which casts to 0.
          plugin.setProgress((int)(100.0D * (1.0D * taskInfo.getDownloaded() / taskInfo.getFileLength())));
          PluginManagerActivity.pluginMap.put(packageName, plugin.getProgress());
          AppLogger.logInfo("PluginManagerActivity", "download apk url = " + taskInfo.getUrl() + " is downloading");
        }
        else if ((taskInfo != null) && (taskInfo.getStatus() == 4) && (ApkHelper.apkExists(plugin.getPackageName(), plugin.getApkId())))
        {
          plugin.setProgress(100);
          AppLogger.logInfo("PluginManagerActivity", "download apk url = " + taskInfo.getUrl() + " is download finish");
          plugin.setStatus(1);
          AppLogger.logInfo("PluginManagerActivity", plugin.getPackageName() + " download finished, set status as STATUS_DOWNLOADED");
          PluginManagerActivity.pluginMap.remove(packageName);
          AppLogger.logInfo("PluginManagerActivity", plugin.getPackageName() + " download finished,try to delete the task from downloadManager");
          DownloadTaskInfo finishedTaskInfo = activity.downloadManager.findTaskByIdentifyCode(packageName);
          activity.downloadManager.deleteTask(finishedTaskInfo.getTaskId(), false);
          // A finished download skips the progress log at the end of the loop body.
          continue;
        }
        else
        {
          AppLogger.logInfo("PluginManagerActivity", "download task is wrong,indenty is " + plugin.getPackageName());
          // The flag limits failure dialogs to one at a time. Only the first bad task in a pass
          // posts 7003, and no further one is posted until a dialog button clears the flag.
          if (!activity.floatingViewVisible)
          {
            activity.floatingViewVisible = true;
            activity.handler.obtainMessage(7003, plugin.getPackageName()).sendToTarget();
          }
        }
        AppLogger.logInfo("PluginManagerActivity", packageName + " download progress is " + plugin.getProgress());
      }
      // Posted to the activity's handler, so the install prompts and adapter refresh run on that
      // handler's thread instead of the timer thread.
      activity.handler.post(new ListRefreshTask(this));
    }
  }
}
