/*
 * Receives the lesson replay service binder, stores it on the activity as a LessonReplayBinder and
 * resumes replay as soon as the service connects.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.service.LessonReplayBinder;

final class ReplayServiceConnection
  implements ServiceConnection
{
  final BaseActivity activity;

  ReplayServiceConnection(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    AppLogger.logDebug(BaseActivity.TAG, "LessonReplayService onServiceConnected");
    this.activity.lessonReplayBinder = ((LessonReplayBinder)binder);
    if (this.activity.lessonReplayBinder != null) {
      this.activity.lessonReplayBinder.resumeReplay();
    }
  }
  
  /**
   * Nothing is reset on disconnect, so the activity keeps its last binder reference.
   */
  @Override
  public final void onServiceDisconnected(ComponentName name) {}
}
