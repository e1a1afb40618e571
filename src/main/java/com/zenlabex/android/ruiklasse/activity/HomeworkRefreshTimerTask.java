/*
 * Timer task that keeps the homework list adapter refreshing while any homework has an owner
 * value. Each run joins the non-null owners. A non-empty result posts HomeworkAdapterRefreshTask
 * to the activity's handler, so the adapter is touched on the handler's thread rather than the
 * timer thread. An empty result or an empty list cancels refreshTimer.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

final class HomeworkRefreshTimerTask extends TimerTask
{

    final HomeworkListActivity activity;

    HomeworkRefreshTimerTask(HomeworkListActivity homeworklistactivity)
    {
        super();
        activity = homeworklistactivity;
    }

    @Override
    public final void run()
    {
        String owners = "";
        if (activity.homeworks != null && activity.homeworks.size() > 0)
        {
            int i = 0;
            do
            {
                int j = activity.homeworks.size();
                if (i >= j)
                    break;
                // Null owners are skipped: owners null, "" and "a" join to "a", which keeps the
                // timer running.
                owners = (activity.homeworks.get(i).getOwner() == null ? owners : (new StringBuilder(String.valueOf(owners))).append(activity.homeworks.get(i).getOwner()).toString());
                i++;
            } while (true);
            if (owners.length() > 0)
                activity.handler.post(new HomeworkAdapterRefreshTask(this));
            else
            if (activity.refreshTimer != null)
            {
                activity.refreshTimer.cancel();
                return;
            }
        } else
        if (activity.refreshTimer != null)
        {
            activity.refreshTimer.cancel();
            return;
        }
    }
}
