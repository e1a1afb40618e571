/*
 * Turns a tap on the result statistics view into a jump back to that question in the homework
 * list. ACTION_DOWN records the start point and ACTION_UP the end point. If both axes moved less
 * than 20 pixels, the item under the start point is looked up. A positive id switches the activity
 * to tab 1 with that question first, turns result rebroadcast and showing off, and refreshes the
 * seats.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class StatisticalTouchListener
  implements View.OnTouchListener
{
  final PracticeActivity activity;
  float upX;
  float downY;
  float upY;

  StatisticalTouchListener(PracticeActivity activity)
  {
    this.activity = activity;
    this.downX = 0.0F;
    this.downY = 0.0F;
    this.upX = 0.0F;
    this.upY = 0.0F;
  }

  float downX;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.downX = event.getX();
        this.downY = event.getY();
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        this.upX = event.getX();
        this.upY = event.getY();

        // a tap, not a swipe
        if ((Math.abs(this.upX - this.downX) < 20.0F) && 
          (Math.abs(this.upY - this.downY) < 20.0F))
        {
          // The down point, not the up point, picks the item.
          int exerId = activity.resultStatisticsView.getItemIdAt(this.downX, this.downY);
          AppLogger.logInfo("ControlNewActivity", "StatisticalTouchListener exerId is " + exerId);

          if (exerId > 0) {
            // Ids from getItemIdAt start at 1 while firstQuestionShowing starts at 0, so id 3
            // shows question index 2.
            activity.firstQuestionShowing = (exerId - 1);

            activity.rightLayout.setVisibility(View.VISIBLE);

            AppLogger.logInfo("ControlNewActivity", "返回试卷的第" + exerId + "题");
            activity.showHomeworkList();

            AppLogger.logInfo("ControlNewActivity", "exerciseResultSortByScorenew set homework id as " + RuiKlasseApplication.configManager.getPaperTemplateId());

            activity.initViews();
            activity.currentTabType = 1;

            SocketCommandExecutor.setRebroadcastEnabled(false);
            RuiKlasseApplication.isMuted = false;
            SocketCommandExecutor.teacher.setSignature(null);

            ControlApiImpl.getInstance();
            ControlApiImpl.stopShowingResults();

            activity.refreshSeatStatus(true);
          }
        }
      }

      // Returning true consumes every event, so the view's own touch and click handling do not
      // run.
      return true;
    }
}
