/*
 * Clears the postils of whichever activity is current when it runs; PostilBroadcastThread posts it
 * before PostilListDelayTask.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class PostilClearTask implements Runnable
{
    final PostilBroadcastThread postilThread;

    PostilClearTask(PostilBroadcastThread thread)
    {
        postilThread = thread;
    }

    @Override
    public final void run()
    {
        RuiKlasseApplication.getCurrentActivity().clearPostils();
    }
}
