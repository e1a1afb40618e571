package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class MoreTabClickListener
  implements View.OnClickListener
{
  final PluginFrameActivity activity;

  MoreTabClickListener(PluginFrameActivity paramPluginFrameActivity)
  {
    this.activity = paramPluginFrameActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.tabHost.setCurrentTabByTag("more");
  }
}
