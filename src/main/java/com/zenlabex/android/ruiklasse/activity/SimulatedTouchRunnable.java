/*
 * Replays one remote input on the activity. Type 4 becomes a back key press; any other type
 * becomes a tap, made of a down and an up event at a position given as percentages of the supplied
 * width and height.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SimulatedTouchRunnable
  implements Runnable
{
  final BaseActivity activity;
  private final int actionType;
  private final int xRatio;
  private final int width;
  private final int yRatio;
  private final int height;

  SimulatedTouchRunnable(BaseActivity activity, int actionType, int xRatio, int width, int yRatio, int height)
  {
    this.activity = activity;
    this.actionType = actionType;
    this.xRatio = xRatio;
    this.width = width;
    this.yRatio = yRatio;
    this.height = height;
  }
  
  @Override
  public final void run()
  {
    if (this.actionType == 4)
    {
      AppLogger.logInfo(BaseActivity.TAG, "alexr back ");
      // KeyEvent(0, 4) is ACTION_DOWN for KEYCODE_BACK. onBackPressed runs whether or not
      // dispatching consumed the key.
      KeyEvent keyEvent = new KeyEvent(0, 4);
      if (!this.activity.dispatchKeyEvent(keyEvent))
      {
        AppLogger.logInfo(BaseActivity.TAG, "alexr back 1");
        this.activity.onBackPressed();
      }
      else
      {
        AppLogger.logInfo(BaseActivity.TAG, "alexr back 2");
        this.activity.onBackPressed();
      }
    }
    else
    {
      // Multiplication comes before the integer division, and fractions are dropped. For example,
      // xRatio 50 on width 1280 gives x 640.
      MotionEvent downEvent = MotionEvent.obtain(0L, 0L, 0, this.xRatio * this.width / 100, this.yRatio * this.height / 100, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
      MotionEvent upEvent = MotionEvent.obtain(0L, 0L, 1, this.xRatio * this.width / 100, this.yRatio * this.height / 100, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
      this.activity.dispatchTouchEvent(downEvent);
      this.activity.dispatchTouchEvent(upEvent);
    }
  }
}
