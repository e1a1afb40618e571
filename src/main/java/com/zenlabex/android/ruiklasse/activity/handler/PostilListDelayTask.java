/*
 * Loads the parsed point list into the current activity's comment postils; PostilBroadcastThread
 * posts it 500 ms after a PostilClearTask when the activity is stopped.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.List;

final class PostilListDelayTask implements Runnable
{
    final PostilBroadcastThread postilThread;

    private final List postilList;

    PostilListDelayTask(PostilBroadcastThread thread, List list)
    {
        postilThread = thread;
        postilList = list;
    }

    @Override
    public final void run()
    {
        RuiKlasseApplication.getCurrentActivity().loadCommentPostils(postilList);

    }
}
