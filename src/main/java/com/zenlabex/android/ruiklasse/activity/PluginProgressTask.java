/*
 * Timer task that runs while getPluginCount() is above zero and plugin groups are loaded. It walks
 * each package in pluginMap and copies download progress from the download manager into the list
 * item and the map. Finished downloads are marked and removed from the map, and a failed task is
 * reported to the handler as 7003. Each tick then posts PluginStatusRunnable to the main thread to
 * offer installs and redraw the list.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

//显示下载进度
final class PluginProgressTask extends TimerTask {

	final NewPluginActivity activity;

	PluginProgressTask(NewPluginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (NewPluginActivity.getPluginCount() > 0 && activity.pluginGroups != null) {
			AppLogger.logInfo(NewPluginActivity.TAG, "DownloadPlugin 1");
			Iterator iter = NewPluginActivity.pluginMap.entrySet().iterator(); // 获得map的Iterator
			while (iter.hasNext()) { 
				AppLogger.logInfo(NewPluginActivity.TAG, "DownloadPlugin 2");
				Map.Entry entry = (Map.Entry) iter.next(); 
				String key = (String) entry.getKey(); 
				// Packages with no list item are skipped but stay in pluginMap.
				PluginItem2 item = activity.findPlugin(key);
				if(item != null)
				{
					DownloadTaskInfo apk = activity.downloadManager.findTaskByIdentifyCode(item.getPackageName());
					AppLogger.logInfo(NewPluginActivity.TAG, "DownloadPlugin 3");
					if (apk != null && (apk.getStatus() == 2 || apk.getStatus() == 1)) {
						// Progress is the downloaded share as a whole percent: 512 of 2048 bytes
						// gives 25. With a zero file length the cast gives 0 when nothing is
						// downloaded and Integer.MAX_VALUE otherwise.
						item.setProgress(((int) (apk.getDownloaded() * 1.0 / apk.getFileLength() * 100)));
						NewPluginActivity.pluginMap.put(key, item.getProgress());
						
						AppLogger.logInfo(NewPluginActivity.TAG, "download apk url = "
								+ apk.getUrl() + " is downloading");
					} else {
						// Status 4 with the apk on disk marks the item downloaded and drops it
						// from pluginMap, so later ticks skip it. No task with the apk on disk is
						// a finished download too: the 全部 tab's DownloadProgressTask deletes it.
						if((apk == null || apk.getStatus() ==4) && ApkHelper.apkExists(item.getPackageName(), item.getApkId()))
						{
							item.setProgress(100);
							AppLogger.logInfo(NewPluginActivity.TAG, "download apk url = "
									+ item.getUrl() + " is download finish");
							item.setStatus(1);
							AppLogger.logInfo(NewPluginActivity.TAG, item
									.getPackageName()
									+ " download finished, set status as STATUS_DOWNLOADED");
							NewPluginActivity.pluginMap.remove(key);
							continue;
						}
						// 下载任务异常
						AppLogger.logInfo(NewPluginActivity.TAG, "download task is wrong,indenty is "
								+ item.getPackageName());
						// refreshing allows only one failure dialog at a time. It stays set until
						// a dialog button clears it, so other failing tasks are reported on later
						// ticks.
						if(!activity.refreshing){
							activity.refreshing = true;
							activity.handler.obtainMessage(7003, item.getPackageName()).sendToTarget();
						}
					}
					AppLogger.logInfo(NewPluginActivity.TAG, key + " download progress is "
							+ item.getProgress());
				}
			}
			activity.handler.post(new PluginStatusRunnable(this));
		}
	}
}
