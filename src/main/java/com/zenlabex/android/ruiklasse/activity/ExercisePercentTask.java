/*
 * Timer task that runs only once at least one submission has been counted and the activity allows
 * refreshing. It then calls the ControlApiImpl method that matches the activity's current tab
 * type. Types 1, 2 and 3 each map to a different call, and any other value does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.TimerTask;

final class ExercisePercentTask extends TimerTask
{
  final PracticeActivity activity;

  ExercisePercentTask(PracticeActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    // Both conditions are read on every tick, so clearing shouldRefreshList pauses the calls
    // without cancelling the timer.
    if ((SocketCommandExecutor.submittedCount > 0) && (this.activity.shouldRefreshList))
      switch (this.activity.currentTabType)
      {
      case 1:
        ControlApiImpl.getInstance().stopShowingResults();
        AppLogger.logDebug("ControlNewActivity", "autoUpdateExercisePrecentTimerTask get exerciseResults ");
        break;
      case 2:
        ControlApiImpl.getInstance().startShowingResults();
        AppLogger.logDebug("ControlNewActivity", "autoUpdateExercisePrecentTimerTask get statisticalResults ");
        break;
      case 3:
        ControlApiImpl.getInstance().hideExerciseResults();
        AppLogger.logDebug("ControlNewActivity", "autoUpdateExercisePrecentTimerTask get exerciseResultSortByScore ");
        break;
      default:
        break;
      }
  }
}
