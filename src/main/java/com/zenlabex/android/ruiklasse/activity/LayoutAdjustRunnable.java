/*
 * Posted by LayoutPollTask on each tick, and does the same work as HeightLayoutRunnable. When the
 * content web view's height is positive and unchanged since the last tick, it places the visible
 * audio stop button 10 pixels below the page, removes dialog 10006 and cancels the activity's
 * polling timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

final class LayoutAdjustRunnable implements Runnable {
   final LayoutPollTask task;

   LayoutAdjustRunnable(LayoutPollTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      if (task.activity.contentWebView != null) {
         int h = task.activity.contentWebView.getHeight();
         // once the web view height is stable, place the audio button below it
         if ((h > 0) && (task.lastWebHeight == h)) {
            LinearLayout.LayoutParams lp;
            if ((task.activity.audioStopButton.getHeight() > 0) && (task.activity.audioStopButton.getVisibility() == View.VISIBLE)) {
               lp = new LinearLayout.LayoutParams(task.activity.audioStopButton.getWidth(), task.activity.audioStopButton.getHeight());
               lp.topMargin = h + 10;
               lp.leftMargin = 80;
               lp.rightMargin = 50;
               task.activity.audioStopButton.setLayoutParams(lp);
            }
            if (task.activity.isActivityAlive()) {
               try {
                  // Any exception from removing the dialog is ignored, so the polling timer is
                  // still cancelled.
                  task.activity.removeDialog(10006);
               } catch (Exception ex) {
               }
            }
            task.activity.pollingTimer.cancel();
         }
         // Saved on every tick, so the next run compares against the latest height.
         task.lastWebHeight = h;
      }
   }
}
