/*
 * Negative-button handler for the download-failure dialog built by PluginMessageHandler. It
 * abandons a plugin's download: it drops the package from the shared pending map, resets the list
 * item, deletes the package's download folder and refreshes the list.
 */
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

  DownloadFailNoListener(PluginMessageHandler handler, String packageName)
  {
    this.handler = handler;
    this.packageName = packageName;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    PluginItem2 plugin;
    // Cleared on every press so DownloadProgressTask may raise another failure dialog later, even
    // when the rest of this method changes nothing.
    this.handler.activity.floatingViewVisible = false;
    // A null name, a null map or a package that is no longer pending leaves everything but the
    // flag untouched.
    if ((packageName != null) && (PluginManagerActivity.pluginMap != null) && (PluginManagerActivity.pluginMap.containsKey(packageName)))
    {
      PluginManagerActivity.pluginMap.remove(packageName);
      plugin = this.handler.activity.findPlugin(packageName);
      if (plugin != null)
      {
        plugin.setStatus(0);
        plugin.setProgress(100);
      }
      CommonUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/" + packageName + "/"));
      this.handler.activity.adapter.notifyDataSetChanged();
    }
  }
}
