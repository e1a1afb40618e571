/*
 * Broadcast receiver that keeps plugin list items in step with package events. On an install, the
 * matching item gets status 2. On a removal, the item gets status 1 if its APK file still exists,
 * or 0 otherwise. On the custom download-start action, the receiver only refreshes the adapter.
 * Each branch takes the package name from the intent's data string and finds the item with
 * findPlugin; an unknown package is only logged.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

final class PackageChangeReceiver2 extends BroadcastReceiver
{
  final PluginManagerActivity activity;

  private PackageChangeReceiver2(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte parameter only selects this package-visible constructor; its value is ignored.
   */
  PackageChangeReceiver2(PluginManagerActivity activity, byte unused)
  {
    this(activity);
  }

  private static String filerPackageName(String dataString)
  {
    AppLogger.logDebug("PluginManagerActivity", "packageNameAll is " + dataString);
    // Keeps the segment after the first colon, so "package:com.example.app" becomes
    // "com.example.app". A string with no colon is returned whole, and with two colons only the
    // middle segment survives.
    if (dataString.contains(":"))
      dataString = dataString.split(":")[1];
    return dataString;
  }

  public final void onReceive(Context context, Intent intent)
  {
    // The actions are compared one after another; any other action falls through and does nothing.
    if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
    {
      String packageName = filerPackageName(intent.getDataString());
      PluginItem2 plugin = activity.findPlugin(packageName);
      if (plugin != null)
      {
        plugin.setStatus(2);
        this.activity.adapter.notifyDataSetChanged();
        AppLogger.logInfo("PluginManagerActivity", "set apk status STATUS_INSTATLLED");
      }
      AppLogger.logInfo("PluginManagerActivity", "安装了 :" + packageName);
      return;
    }
    if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
    {
      String packageName = filerPackageName(intent.getDataString());
      PluginItem2 plugin = this.activity.findPlugin(packageName);
      if (plugin != null)
      {
        // Uninstalling leaves the downloaded file in place, so an item whose APK still exists goes
        // back to downloaded status instead of 0.
        if (ApkHelper.apkExists(plugin.getPackageName(), plugin.getApkId()))
          plugin.setStatus(1);
        else
          plugin.setStatus(0);
        AppLogger.logInfo("PluginManagerActivity", "set apk status STATUS_NOT_DOWNLOADED");
        this.activity.adapter.notifyDataSetChanged();
      }
      AppLogger.logInfo("PluginManagerActivity", "卸载了 :" + packageName);
      return;
    }
    if (intent.getAction().equals("com.zenlabex.android.downloadAPK.start"))
    {
      AppLogger.logInfo("PluginManagerActivity", "devuser download apk start");
      String packageName = filerPackageName(intent.getDataString());
      PluginItem2 plugin = activity.findPlugin(packageName);
      if (plugin != null)
      {
        this.activity.adapter.notifyDataSetChanged();
        AppLogger.logInfo("PluginManagerActivity", packageName + " download progress is " + plugin.getProgress());
      }
    }
  }
}
