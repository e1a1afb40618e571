package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

/**
 * Turns the progress view into a retry button. It is re-enabled and made clickable, shows the
 * download error text, and a click retries through the download tracker.
 */
final class DownloadErrorTask implements Runnable
{
    final DownloadProgressThread3 holder;

    DownloadErrorTask(DownloadProgressThread3 thread)
    {
        holder = thread;
    }

    @Override
    public final void run()
    {
        if (null != holder.activity.downloadProgressView)
        {
            holder.activity.downloadProgressView.setEnabled(true);
            holder.activity.downloadProgressView.setClickable(true);
            holder.activity.downloadProgressView.setText(holder.activity.context.getResources()
                .getString(R.string.lesson_resource_download_error));
            holder.activity.downloadProgressView.setOnClickListener(new RetryClickListener(this));
        }
    }
}
