/*
 * Closes the toolbox layer and refreshes tool state. Unlike ClearClickListener, it does not check
 * that the layer exists or is showing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ReleaseClickListener
  implements View.OnClickListener
{
  final BaseActivity activity;

  ReleaseClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.toolboxLayer.dismiss();
    BaseActivity.hideToolbox(this.activity);
    this.activity.refreshToolState();
  }
}
