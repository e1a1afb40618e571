/*
 * Runs the activity's checkForUpdate on a background thread, off the UI thread.
 */
package com.zenlabex.android.ruiklasse.activity;

final class DemonstrateThread extends Thread
{
    final DemonstrateActivity activity;

    DemonstrateThread(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        super.run();
        activity.checkForUpdate();
    }
}
