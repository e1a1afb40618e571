package com.zenlabex.android.ruiklasse.activity;

final class DataLoadRunnable
  implements Runnable
{
  final PluginManagerActivity activity;

  DataLoadRunnable(PluginManagerActivity paramPluginManagerActivity)
  {
    this.activity = paramPluginManagerActivity;
  }

  /**
   * Delegates to loadPlugins on the owning activity.
   */
  public final void run()
  {
    this.activity.loadPlugins();
  }
}
