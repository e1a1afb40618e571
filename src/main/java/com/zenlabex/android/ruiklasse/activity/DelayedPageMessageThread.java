/*
 * Waits one second off the main thread, then sends message 1 with the page index as both arg1 and
 * arg2; the handler uses arg1 as an index into lessonItems. If the sleep is interrupted, nothing
 * is sent.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

final class DelayedPageMessageThread extends Thread
{
  final TeachingActivity activity;
  private int pageIndex;
  
  public DelayedPageMessageThread(TeachingActivity activity, int pageIndex) { 
	  this.activity = activity;
	  this.pageIndex = pageIndex;
  }

  public final void run() {
    try {
      Thread.sleep(1000L);
      Message.obtain(activity.handler, 1, pageIndex, pageIndex).sendToTarget();
      return;
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
