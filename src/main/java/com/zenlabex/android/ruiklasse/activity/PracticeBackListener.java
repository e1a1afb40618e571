/*
 * Dialog button handler that leaves the practice screen. It stops any broadcast timer, tells
 * ControlApiImpl to stop the exercise and hides the question list if it is shown. It then starts
 * TeachingActivity with the current lesson id and page index as string extras, and finishes the
 * practice activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class PracticeBackListener
  implements DialogInterface.OnClickListener
{
  final PracticeActivity activity;

  PracticeBackListener(PracticeActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // The timer is cancelled before the exercise is stopped, so no timer task fires after
    // stopExercise. clearBroadcastTimer runs only when a timer existed.
    if (this.activity.broadcastTimer != null)
    {
      this.activity.broadcastTimer.cancel();
      AppLogger.logDebug("ControlNewActivity", "cancel autoUpdateExercisePrecentTimer");
      PracticeActivity.clearBroadcastTimer(this.activity);
    }
    ControlApiImpl.getInstance().stopExercise();
    if ((this.activity.questionListView != null) && (this.activity.questionListView.getVisibility() == View.VISIBLE))
      this.activity.questionListView.setVisibility(View.GONE);
    AppLogger.logDebug("ControlNewActivity", "PracticeActivity onBackPressed finish to start TeachingActivity");
    Intent intent = new Intent("android.intent.action.MAIN");
    Bundle bundle = new Bundle();
    // Both extras travel as strings; the page index goes through String.valueOf, so page 3 is sent
    // as "3".
    bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
    bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
    intent.putExtras(bundle);
    // setClass makes the intent explicit, so the MAIN action set above does not decide which
    // activity opens.
    intent.setClass(this.activity.context, TeachingActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
