/*
 * Parses a received postil broadcast off the main thread, then hands the point list to the current
 * activity's handler. A running activity gets the list loaded at once. A stopped one first gets a
 * clear and then, 500 ms later, the load. A null parse result does nothing.
 */
package com.zenlabex.android.ruiklasse.activity.handler;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.util.List;

final class PostilBroadcastThread extends Thread
{
    final BaseHandler handler;

    private final byte[] data;

    PostilBroadcastThread(BaseHandler baseHandler, byte[] bytes)
    {
        handler = baseHandler;
        data = bytes;
    }

    @Override
    public final void run()
    {
        List newList = LocalDataManager.parsePointList(data);
        if (newList != null)
        {

            AppLogger.logDebug("BaseHandler", "receive postil broadcast total pointlist length = "
                + newList.size());

            // The current activity is looked up anew for each post, so the posts can reach
            // different activities if it changes in between.
            if (!RuiKlasseApplication.getCurrentActivity().isStopped())
            {

                RuiKlasseApplication.getCurrentActivity().getHandler()
                    .post(new PostilListPostTask(this, newList));
            }
            else
            {
                // activity不是当前界面 先发消息 清理，再0.5秒后发消息画批注
                RuiKlasseApplication.getCurrentActivity().getHandler().post(new PostilClearTask(this));
                try
                {
                    sleep(500);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only cuts the wait short; the load is still posted.
                    e.printStackTrace();
                }
                RuiKlasseApplication.getCurrentActivity().getHandler()
                    .post(new PostilListDelayTask(this, newList));
            }
        }

    }
}
