/*
 * Click handler that switches the activity's tab host to the tab tagged "more" whenever its view
 * is clicked.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class MoreTabClickListener
  implements View.OnClickListener
{
  final PluginFrameActivity activity;

  MoreTabClickListener(PluginFrameActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.tabHost.setCurrentTabByTag("more");
  }
}
