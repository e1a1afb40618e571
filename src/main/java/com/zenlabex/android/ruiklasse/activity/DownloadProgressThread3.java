/*
 * Polls download progress every two seconds while activity.downloadStarted is true and posts UI
 * updates to the activity's handler. It builds one code string from the courseware download ids
 * and resource names, asks DownloadManager for a combined percentage, and maps that value to
 * finish, error, reset or a weighted percentage.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.DownloadManager;

/**
 * Download progress update in background thread.
 */
final class DownloadProgressThread3 extends Thread
{
  final TeachingActivity activity;
  DownloadManager downloadTracker = null;

  public DownloadProgressThread3(TeachingActivity activity) { 
	  this.activity = activity;
	  downloadTracker = DownloadManager.getInstance();
  }

  public final void run() {
    while (activity.downloadStarted) {
      int total = activity.coursewareCount + activity.exerciseCount;
      int i = activity.coursewareDownloadIds.size() + activity.resourceList.size();
      String str = "";
      for (int j = 0; j < activity.coursewareDownloadIds.size(); j++)
        str = str + (String)activity.coursewareDownloadIds.get(j) + ";";
      for (int k = 0; k < activity.resourceList.size(); k++)
        str = str + (String)activity.resourceList.get(k) + ";";
      int percent = downloadTracker.getDownloadProgressByCodes(str);
      // A zero total, no tracked codes or 100 percent ends the loop and posts the refresh; -1 or
      // -2 posts the error, but the loop keeps polling.
      if ((total == 0) || (i == 0) || (percent == 100)) {
        activity.downloadStarted = false;
        activity.downloadFinished = true;
        activity.handler.post(new CoursewareRefreshTask(this));
      } else if ((percent == -1) || (percent == -2)) {
        activity.downloadFinished = false;
        activity.handler.post(new DownloadErrorTask(this));
      } else if (percent == 0) {
        activity.handler.post(new ResetProgressRunnable(this));
      } else {
        // Untracked items count as done: with total 10, 4 tracked and 50 percent, finished is 600
        // + 200 = 800, and the percent shown is 800*100/1000 = 80.
        int finished = (total - i) * 100 + i * percent;
        percent = finished * 100 / (total * 100);
        activity.handler.post(new PercentTextRunnable(this, percent));
      }
      try {
        Thread.sleep(2000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
