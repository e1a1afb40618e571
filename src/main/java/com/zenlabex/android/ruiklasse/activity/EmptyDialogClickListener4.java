/*
 * A dialog click listener whose onClick does nothing, so its button performs no action of its own.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener4
  implements DialogInterface.OnClickListener
{
  final TeachingActivity activity;

  EmptyDialogClickListener4(TeachingActivity activity) {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) { }
}
