package com.zenlabex.android.ruiklasse.activity;

final class DataLoadRunnable
  implements Runnable
{
  final PluginManagerActivity activity;

  DataLoadRunnable(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Delegates to loadPlugins on the owning activity.
   */
  public final void run()
  {
    this.activity.loadPlugins();
  }
}
