/*
 * Click handler that only calls closeFloatingView on the plugin manager activity, whatever view
 * was clicked.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final PluginManagerActivity activity;

  RefreshClickListener(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.closeFloatingView();
  }
}
