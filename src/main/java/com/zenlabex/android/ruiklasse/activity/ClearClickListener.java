/*
 * On click, closes the toolbox layer and refreshes tool state, but only if the layer exists and is
 * showing, so a click with no layer open does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ClearClickListener
  implements View.OnClickListener
{
  final BaseActivity activity;

  ClearClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((this.activity.toolboxLayer != null) && (this.activity.toolboxLayer.isShowing()))
    {
      this.activity.toolboxLayer.dismiss();
      BaseActivity.hideToolbox(this.activity);
      this.activity.refreshToolState();
    }
  }
}
