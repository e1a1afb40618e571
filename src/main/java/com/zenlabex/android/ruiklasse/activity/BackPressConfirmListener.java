/*
 * Confirms leaving the teacher answer screen. For role 2 it sends command 15 on a background
 * CommandThread, then stops the refresh timer, dismisses the dialog, starts PollExitToTeaching and
 * finishes the activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class BackPressConfirmListener
  implements DialogInterface.OnClickListener
{
  final AnswerDeviceTeacher teacher;

  BackPressConfirmListener(AnswerDeviceTeacher teacher)
  {
    this.teacher = teacher;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ControlApiImpl.getInstance();
    // Code 15 is also the command on which StudentAnswerHandler finishes the student screen.
    if (RuiKlasseApplication.session.role == 2) {
      new CommandThread((byte)15, false).start();
    }
    if (this.teacher.timer != null)
    {
      this.teacher.timer.cancel();
      AnswerDeviceTeacher.clearTimer(this.teacher);
    }
    dialog.dismiss();
    AppLogger.logDebug(AnswerDeviceTeacher.TAG, "AnswerDevicesTeacher onBackPressed");
    PollExitToTeaching.start(this.teacher);
    this.teacher.finish();
  }
}
