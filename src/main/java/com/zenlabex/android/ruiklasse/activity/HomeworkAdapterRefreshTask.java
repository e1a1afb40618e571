/*
 * Runnable that HomeworkRefreshTimerTask posts to the list activity's handler. It only calls
 * notifyDataSetChanged on listAdapter, so the list is redrawn on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class HomeworkAdapterRefreshTask
    implements Runnable
{
    final HomeworkRefreshTimerTask task;

    HomeworkAdapterRefreshTask(HomeworkRefreshTimerTask homeworkrefreshtimertask)
    {
        super();
        task = homeworkrefreshtimertask;
    }

    @Override
    public final void run()
    {
        task.activity.listAdapter.notifyDataSetChanged();
    }
}
