/*
 * Routes a tap on a tools list item: any open drawer content is closed, the item id goes first to
 * the activity's control handling, and the item's own state listener hears it only if that
 * declines.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.view.OnItemStateListener;
import com.zenlabex.android.ruiklasse.view.PluginItem;

final class ActivityItemClickAndHideListener
  implements AdapterView.OnItemClickListener
{
  final BaseActivity activity;

  ActivityItemClickAndHideListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.activity.toolsDrawer.isContentOpen()) {
      this.activity.toolsDrawer.closeContent();
    }
    // The long id is narrowed to int for both receivers. A null item or a null listener leaves the
    // tap unhandled.
    if (!this.activity.handleControlAction((int)id))
    {
      OnItemStateListener listener = null;
      PluginItem item = this.activity.handleToolsAdapter.itemAt(position);
      if (item != null) {
        listener = item.getListener();
      }
      if (listener != null) {
        listener.onStateChanged((int)id);
      }
    }
  }
}
