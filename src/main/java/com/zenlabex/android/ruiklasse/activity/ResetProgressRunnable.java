/*
 * Resets the activity's progress button text to "0%", skipping the update when the button is null.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ResetProgressRunnable implements Runnable {
   final DownloadProgressThread3 downloadThread;

   ResetProgressRunnable(DownloadProgressThread3 downloadThread) {
      this.downloadThread = downloadThread;
   }

   @Override
   public final void run() {
      if (downloadThread.activity.progressButton != null) {
         downloadThread.activity.progressButton.setText("0%");
      }
   }
}
