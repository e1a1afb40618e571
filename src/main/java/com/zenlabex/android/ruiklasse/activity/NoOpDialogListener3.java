/*
 * Dialog button handler with an empty onClick, for a button whose press should take no further
 * action in the practice activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class NoOpDialogListener3
  implements DialogInterface.OnClickListener
{
  final PracticeActivity activity;

  NoOpDialogListener3(PracticeActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
