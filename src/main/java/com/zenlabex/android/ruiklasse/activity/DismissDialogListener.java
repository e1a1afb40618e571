/*
 * Dialog button handler that only closes the dialog and leaves the teacher activity and its timer
 * as they are.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final AnswerDeviceTeacher teacher;

  DismissDialogListener(AnswerDeviceTeacher teacher)
  {
    this.teacher = teacher;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
