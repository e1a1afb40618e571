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
   * Delegates to access$2400 on the owning activity.
   */
  public final void run()
  {
    PluginManagerActivity.access$2400(this.activity);
  }
}
