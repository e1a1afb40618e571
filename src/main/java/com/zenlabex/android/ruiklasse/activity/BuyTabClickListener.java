/*
 * Click handler that switches the activity's tab host to the tab tagged "buy" whenever its view is
 * clicked.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class BuyTabClickListener
  implements View.OnClickListener
{
  final PluginFrameActivity activity;

  BuyTabClickListener(PluginFrameActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    this.activity.tabHost.setCurrentTabByTag("buy");
  }
}
