/*
 * Runs one data-service request off the UI thread and reports to the activity's handler by message
 * code. Action 30004 posts 30001 with a progress string, stores the course list in
 * activity.lessons and posts 30002. Action 30005 stores the quick-prepare list in
 * activity.pendingLessons and posts 30002. Success then posts the action code itself, an
 * AppException posts 30003 carrying the exception, and any other code only logs.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.VCLogger;

final class LessonLoadThread2 extends Thread
{
  final PrepareLessonsActivity activity;
  private int actionCode;

  public LessonLoadThread2(PrepareLessonsActivity activity, int actionCode)
  {
    this.activity = activity;

    this.actionCode = actionCode;
  }

  @Override
  public final void run() {
    try {
      switch (this.actionCode) {
      case 30004:
        Message.obtain(this.activity.handler, 30001, this.activity.activity.getString(R.string.cl_get_course_list)).sendToTarget();

        this.activity.lessons = this.activity.dataService.getCourses();
        Message.obtain(this.activity.handler, 30002).sendToTarget();
        break;
      case 30005:
        // A palette index or count of 1 is rewritten to 0 in the activity's own fields, so the
        // change remains after the request.
        if (this.activity.paletteGroupIndex == 1) {
          this.activity.paletteGroupIndex = 0;
        }
        if (this.activity.paletteGroupCount == 1) {
          this.activity.paletteGroupCount = 0;
        }
        this.activity.pendingLessons = this.activity.dataService.getQuickPrepareLessonList(this.activity.selectedCode, this.activity.selectedId, this.activity.wordpadGroupIndex, this.activity.paletteGroupIndex, this.activity.wordpadGroupCount, this.activity.paletteGroupCount, RuiKlasseApplication.session.userId, "test");
        Message.obtain(this.activity.handler, 30002).sendToTarget();

        break;
      default:
        VCLogger.logMessage("Please set a available action first.");
        return;
      }
    } catch (AppException cannotGet) {
      Message.obtain(this.activity.handler, 30003, cannotGet).sendToTarget();
      return;
    }
    Message.obtain(this.activity.handler, this.actionCode).sendToTarget();
  }
}
