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

  private PackageChangeReceiver2(PluginManagerActivity paramPluginManagerActivity)
  {
    this.activity = paramPluginManagerActivity;
  }

  /**
   * The byte argument is ignored. It only selects this constructor.
   */
  PackageChangeReceiver2(PluginManagerActivity paramPluginManagerActivity, byte paramByte)
  {
    this(paramPluginManagerActivity);
  }

  /**
   * Keeps the part after the first colon, e.g. "package:com.a.b" gives "com.a.b". Input without a
   * colon is returned unchanged.
   */
  private static String filerPackageName(String paramString)
  {
    AppLogger.logDebug("PluginManagerActivity", "packageNameAll is " + paramString);
    if (paramString.contains(":"))
      paramString = paramString.split(":")[1];
    return paramString;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
    {
      String str5 = filerPackageName(paramIntent.getDataString());
      // The lookup can return null for packages not in the plugin list. Those are only logged.
      PluginItem2 localPluginItem22 = activity.findPlugin(str5);
      if (localPluginItem22 != null)
      {
        // Status 2 is the one logged as installed.
        localPluginItem22.setStatus(2);
        this.activity.adapter.notifyDataSetChanged();
        AppLogger.logInfo("PluginManagerActivity", "set apk status STATUS_INSTATLLED");
      }
      AppLogger.logInfo("PluginManagerActivity", "安装了 :" + str5);
      return;
    }
    if (paramIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
    {
      String str4 = filerPackageName(paramIntent.getDataString());
      PluginItem2 localPluginItem21 = this.activity.findPlugin(str4);
      if (localPluginItem21 != null)
      {
        // After an uninstall the item falls back to downloaded (1) if the apk is still on disk,
        // else to 0.
        if (ApkHelper.apkExists(localPluginItem21.getPackageName(), localPluginItem21.getApkId()))
          localPluginItem21.setStatus(1);
        else
          localPluginItem21.setStatus(0);
        AppLogger.logInfo("PluginManagerActivity", "set apk status STATUS_NOT_DOWNLOADED");
        this.activity.adapter.notifyDataSetChanged();
      }
      AppLogger.logInfo("PluginManagerActivity", "卸载了 :" + str4);
      return;
    }
    // A download start only refreshes the list. The item's status is left as it is.
    if (paramIntent.getAction().equals("com.zenlabex.android.downloadAPK.start"))
    {
      AppLogger.logInfo("PluginManagerActivity", "devuser download apk start");
      String str1 = filerPackageName(paramIntent.getDataString());
      PluginItem2 localPluginItem2 = activity.findPlugin(str1);
      if (localPluginItem2 != null)
      {
        this.activity.adapter.notifyDataSetChanged();
        String str2 = str1 + " download progress is " + localPluginItem2.getProgress();
        AppLogger.logInfo("PluginManagerActivity", str2);
      }
    }
  }
}
