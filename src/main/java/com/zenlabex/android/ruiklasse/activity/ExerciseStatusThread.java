/*
 * Fetches the exercise for a lesson and courseware off the main thread and stores its status in
 * activity.exerciseStatus before posting 61204, whose handler reads that status to decide whether
 * to open the exam. The progress dialog is opened with 61207 first and closed with 61208 last,
 * even after an AppException, in which case 61204 is not sent.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;

/**
 * Exercise status update.
 */
final class ExerciseStatusThread extends Thread
{
  final TeachingActivity activity;
  private String lessonId;
  private String coursewareId;
  
  public ExerciseStatusThread(TeachingActivity activity, String lessonId, String coursewareId) { 
	  this.activity = activity;
	  this.lessonId = lessonId;
	  this.coursewareId = coursewareId;
  }

  public final void run() {
	ExerciseInfo exerciseInfo = null;  
    try {
      Message.obtain(activity.handler, 61207).sendToTarget();
      exerciseInfo = activity.dataService.getExerciseContent(lessonId, coursewareId);
      
      if (exerciseInfo != null)
        activity.exerciseStatus = exerciseInfo.getStatus(); 
      Message.obtain(activity.handler, 61204).sendToTarget();
    }
    catch (AppException e) {
      AppLogger.logError("TeachingActivity get ExerciseStatus", e.getRawMessage());
      e.printStackTrace();
    }
    Message.obtain(activity.handler, 61208).sendToTarget();
  }
}
