/*
 * On click, restarts pending downloads through the downloadTracker of the DownloadProgressThread3
 * reached via its DownloadErrorTask.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    final DownloadErrorTask holder;

    RetryClickListener(DownloadErrorTask task)
    {
        holder = task;
    }

    @Override
    public final void onClick(View view)
    {
        holder.holder.downloadTracker.startPendingTasks();
    }
}
