package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class ActdemonDialogListener
  implements DialogInterface.OnClickListener
{
  final ActdemonActivity activity;

  ActdemonDialogListener(ActdemonActivity paramActdemonActivity)
  {
    this.activity = paramActdemonActivity;
  }

  /**
   * Each click starts a new GetActInfoThread, so the work runs off the UI thread.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    new GetActInfoThread(this.activity).start();
  }
}
