/*
 * Resets a lesson through the activity's dataService, off the UI thread, and reports the outcome
 * to courseHandler. It sends message 61231 when the result's selected flag is true, and 61232 when
 * the flag is false or the call throws AppException.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 重置课程
 */
public final class ResetLessonThread extends Thread {

    private String lessonId;
    final CourseListActivity activity;

    public ResetLessonThread(CourseListActivity activity, String lessonId) {
        this.activity = activity;
        this.lessonId = lessonId;
    }

    @Override
    public final void run() {
        // Message.obtain with courseHandler as its target delivers the message code on that
        // handler's thread.
        try {
            if (activity.dataService.resetLesson(lessonId).selected)
                Message.obtain(activity.courseHandler, 61231).sendToTarget();
            else
                Message.obtain(activity.courseHandler, 61232).sendToTarget();

        } catch (AppException e) {
            e.printStackTrace();
            AppLogger.logError(CourseListActivity.logTag, "reset lesson failed ", e);
            Message.obtain(activity.courseHandler, 61232).sendToTarget();
        }
    }
}
