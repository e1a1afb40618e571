/*
 * Posted by SubmitAnswersThread after a fill-in or match-column answer is stored, so the homework
 * adapter redraws on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class NotifyAdapterTask2
  implements Runnable
{
  final SubmitAnswersThread thread;

  NotifyAdapterTask2(SubmitAnswersThread thread)
  {
    this.thread = thread;
  }

  @Override
  public final void run()
  {
    this.thread.activity.homeworkAdapter.notifyDataSetChanged();
  }
}
