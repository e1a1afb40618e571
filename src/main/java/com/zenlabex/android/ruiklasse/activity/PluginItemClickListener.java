/*
 * Item click handler for the plugin list. While the shared floating view is shown, a click only
 * closes it; otherwise the clicked position goes to setApkStatus with true.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

final class PluginItemClickListener
  implements AdapterView.OnItemClickListener
{
  final PluginManagerActivity activity;

  PluginItemClickListener(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shown check is read under lock.
        synchronized (PluginManagerActivity.lock) {
            // Returning here means the click that closes the floating view never acts on the item
            // beneath it.
            if (PluginManagerActivity.floatingViewShown) {
                activity.closeFloatingView();
                return;
            }
        }
        activity.setApkStatus(position, true);
    }
}
