/*
 * Turns the progress button into a retry control after a failed download. It re-enables the
 * button, shows the error string and makes a click restart the pending downloads through
 * RetryClickListener.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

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
        if (null != holder.activity.progressButton)
        {
            holder.activity.progressButton.setEnabled(true);
            holder.activity.progressButton.setClickable(true);
            holder.activity.progressButton.setText(holder.activity.activity.getResources()
                .getString(R.string.lesson_resource_download_error));
            holder.activity.progressButton.setOnClickListener(new RetryClickListener(this));
        }
    }
}
