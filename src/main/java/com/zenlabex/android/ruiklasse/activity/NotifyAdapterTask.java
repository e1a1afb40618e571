/*
 * Posted by SubmitAnswersThread to the activity's handler so the homework adapter redraws on the
 * handler's thread instead of the worker's.
 */
package com.zenlabex.android.ruiklasse.activity;

final class NotifyAdapterTask
  implements Runnable
{
  final SubmitAnswersThread thread;

  NotifyAdapterTask(SubmitAnswersThread thread)
  {
    this.thread = thread;
  }

  @Override
  public final void run()
  {
    this.thread.activity.homeworkAdapter.notifyDataSetChanged();
  }
}
