/*
 * Sets the activity's progress button text to the given percentage, so 42 becomes "42%", and does
 * nothing when the button is null.
 */
package com.zenlabex.android.ruiklasse.activity;

final class PercentTextRunnable implements Runnable {
   final DownloadProgressThread3 downloadThread;
   private final int curPercent_;

   PercentTextRunnable(DownloadProgressThread3 downloadThread, int curPercent) {
      this.downloadThread = downloadThread;
      curPercent_ = curPercent;
   }

   @Override
   public final void run() {
      if (downloadThread.activity.progressButton != null) {
         downloadThread.activity.progressButton.setText(new StringBuilder(String.valueOf(curPercent_)).append("%").toString());
      }
   }
}
