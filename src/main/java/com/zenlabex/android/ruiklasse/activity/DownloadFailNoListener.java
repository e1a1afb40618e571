package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.io.File;

final class DownloadFailNoListener
  implements DialogInterface.OnClickListener
{
  final PluginMessageHandler handler;
  private final String packageName;

  DownloadFailNoListener(PluginMessageHandler paramPluginMessageHandler, String paramString)
  {
    this.handler = paramPluginMessageHandler;
    this.packageName = paramString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    PluginItem2 localPluginItem2;
    // The flag is cleared even when nothing else is done below.
    this.handler.activity.floatingViewVisible = false;
    // Acts only while the package is still tracked in pluginMap, so a repeated No is ignored.
    if ((packageName != null) && (PluginManagerActivity.pluginMap != null) && (PluginManagerActivity.pluginMap.containsKey(packageName)))
    {
      PluginManagerActivity.pluginMap.remove(packageName);
      localPluginItem2 = this.handler.activity.findPlugin(packageName);
      if (localPluginItem2 != null)
      {
        // Resets the item to status 0 and progress 100.
        localPluginItem2.setStatus(0);
        localPluginItem2.setProgress(100);
      }
      // Deletes the partly downloaded files under external storage /RuiKlasse/apk/<package>/.
      CommonUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/" + packageName + "/"));
      this.handler.activity.adapter.notifyDataSetChanged();
    }
  }
}
