/*
 * Creates a temporary activity for the current lesson off the main thread and reports back through
 * the activity's handler. Message 61207 opens the progress dialog, and 61208 is sent last in every
 * case, including after an AppException, so the dialog is always closed.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * Create Activity in background thread.
 */
final class ActivityCreateThread extends Thread
{
  final TeachingActivity activity;

  public ActivityCreateThread(TeachingActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    try {
      Message.obtain(activity.handler, 61207).sendToTarget();
      activity.activityId = activity.dataService.createActivityInTeaching(activity.lessonId);

      // A null or empty id counts as failure: the user gets a toast and 61206, which opens the
      // activity editor, is not sent.
      if ((activity.activityId == null) || (activity.activityId.equals("")))
        CommonUtils.showToastById(R.string.create_activity_error);
      else
        Message.obtain(activity.handler, 61206).sendToTarget();
    }
    catch (AppException e) {
      AppLogger.logError("TeachingActivity get ExerciseStatus", e.getRawMessage());
      e.printStackTrace();
    }
    Message.obtain(activity.handler, 61208).sendToTarget();
  }
}
