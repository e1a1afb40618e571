/*
 * Dialog button handler that, for any button, starts a new GetActInfoThread for the activity it
 * was built with.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class ActdemonDialogListener
  implements DialogInterface.OnClickListener
{
  final ActdemonActivity activity;

  ActdemonDialogListener(ActdemonActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    new GetActInfoThread(this.activity).start();
  }
}
