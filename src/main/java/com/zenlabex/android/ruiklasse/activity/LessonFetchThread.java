/*
 * Fetches the current lesson's structure and saves it for offline use off the main thread, between
 * a progress dialog opened with 61207 and closed with 61208. The caller's message, such as 61203
 * from CoursewareHandler, is always sent before 61208, even when fetching or saving throws, so the
 * caller's follow-up runs either way.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;

import java.io.IOException;

/**
 * Lesson fetch in background thread.
 */
final class LessonFetchThread extends Thread
{
  final TeachingActivity activity;
  private int messageWhat;
  
  public LessonFetchThread(TeachingActivity activity, int messageWhat) {
	this.activity = activity;
	this.messageWhat = messageWhat;
  }

public final void run()
{
  try
  {
    Message.obtain(this.activity.handler, 61207).sendToTarget();
    LessonContent lessonContent = activity.dataService.getLessonStruct(activity.lessonId);
    LocalDataManager.getInstance().saveOfflineLesson(lessonContent);
  } catch (AppException e) {
    e.printStackTrace();
  } catch (IOException e) {
    e.printStackTrace();
  } 
  Message.obtain(activity.handler, messageWhat).sendToTarget();
  Message.obtain(activity.handler, 61208).sendToTarget();
}
}
