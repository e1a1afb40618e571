/*
 * Loads the parsed point list into the current activity's comment postils; PostilBroadcastThread
 * posts it at once, with no prior clear, when the activity is not stopped.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.List;

final class PostilListPostTask implements Runnable
{
    final PostilBroadcastThread postilThread;

    private final List postilList;

    PostilListPostTask(PostilBroadcastThread thread, List list)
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
