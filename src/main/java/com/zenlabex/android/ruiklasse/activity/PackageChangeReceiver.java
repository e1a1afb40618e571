/*
 * Broadcast receiver that keeps NewPluginActivity's plugin items in step with package events. On
 * an install it sets the matching item to status 2. On a removal it deletes that item's folder
 * under RuiKlasse/apk and sets status 1 or 0 depending on whether the apk still exists. On the
 * custom download-start action it puts the package into pluginMap so PluginProgressTask tracks it.
 * Each branch gets the name from the intent's data string and redraws only when an item matches.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

final class PackageChangeReceiver extends BroadcastReceiver {

	final NewPluginActivity activity;
	
	PackageChangeReceiver(NewPluginActivity activity) {
		this.activity = activity;
	}
	// 去掉"package:"之类的前缀，得到包名
	private static String parsePackageName(String packageNameAll) {
		// Keeps the part after the first colon. For example, "package:com.example.app" gives
		// "com.example.app" and "a:b:c" gives "b". A string with no colon is returned whole.
		AppLogger.logDebug(NewPluginActivity.TAG, "packageNameAll is " + packageNameAll);
		if(packageNameAll.contains(":"))
		{
			String[] packageArr = packageNameAll.split(":");
			return packageArr[1];
		}
		return packageNameAll;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		PluginItem2 item;
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageNameAll = parsePackageName(intent.getDataString());
			item = activity.findPlugin(packageNameAll);
			if (item != null) {
				item.setStatus(2);
				activity.adapter.notifyDataSetChanged();
				AppLogger.logInfo(NewPluginActivity.TAG, "set apk status STATUS_INSTATLLED");
			}
			AppLogger.logInfo(NewPluginActivity.TAG, "安装了 :" + packageNameAll);

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// 接收卸载广播
			String packageNameAll = parsePackageName(intent.getDataString());
			// The folder is deleted before the status check below. If the apk is still found after
			// that, the item goes to status 1; otherwise it goes to status 0.
			item = activity.findPlugin(packageNameAll);
			
			AppLogger.logInfo(NewPluginActivity.TAG, "卸载了 :" + packageNameAll);
			if (item != null) {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/RuiKlasse/apk/" + item.getPackageName());
				if (file.exists()) {
				    AppLogger.logInfo(NewPluginActivity.TAG, "delete old apk " + item.getPackageName() + " file ");
					CommonUtils.deleteDirectory(file);
				}
			}
			if (item != null) {
				if (ApkHelper.apkExists(item.getPackageName(), item.getApkId())) {
					item.setStatus(1);
				} else {
					item.setStatus(0);
				}
				AppLogger.logInfo(NewPluginActivity.TAG, "set apk status STATUS_NOT_DOWNLOADED");
				activity.adapter.notifyDataSetChanged();
			}
		} else if (intent.getAction().equals("com.zenlabex.android.downloadAPK.start")) {
			//当前正在下载
			AppLogger.logInfo(NewPluginActivity.TAG, "jdoe download apk start");
			String packageNameAll = parsePackageName(intent.getDataString());
			item = activity.findPlugin(packageNameAll);
			if(item != null)
			{
				// The download is tracked here so that PluginProgressTask refreshes its progress.
				if (NewPluginActivity.pluginMap == null) {
					NewPluginActivity.pluginMap = new ConcurrentHashMap();
				}
				// pluginMap is created on first use. The 0 is the starting progress that
				// PluginProgressTask overwrites on its next tick.
				NewPluginActivity.pluginMap.put(packageNameAll, 0);
				activity.adapter.notifyDataSetChanged();
				AppLogger.logInfo(NewPluginActivity.TAG, packageNameAll + " download progress is " + item.getProgress());
			}
		}
	}
}
