/*
 * Routes a tap the same way as the hide variant, but reads items from toolsAdapter and closes the
 * drawer content without first checking that it is open.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.view.OnItemStateListener;
import com.zenlabex.android.ruiklasse.view.PluginItem;

final class ActivityItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BaseActivity activity;

  ActivityItemClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.activity.toolsDrawer.closeContent();
    // A false return means the activity did not take the id, so the id falls to the plugin item at
    // that position.
    if (!this.activity.handleControlAction((int)id))
    {
      OnItemStateListener listener = null;
      PluginItem item = this.activity.toolsAdapter.itemAt(position);
      if (item != null) {
        listener = item.getListener();
      }
      if (listener != null) {
        listener.onStateChanged((int)id);
      }
    }
  }
}
