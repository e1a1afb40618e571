/*
 * Click listener that finishes the PraiseActivity it was built with, closing that screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class PraiseFinishListener
  implements View.OnClickListener
{
  final PraiseActivity activity;

  PraiseFinishListener(PraiseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
