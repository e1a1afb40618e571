/*
 * Timer task run 20 seconds after an online load starts; it posts a load failure (what 1) only
 * while firstLoad is still set and defaultLimit is above zero.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import java.util.TimerTask;

final class HomeworkTimeoutTask2 extends TimerTask
{
    final HomeworkLoadThread loader;
    
    HomeworkTimeoutTask2(HomeworkLoadThread loaderThread)
    {
        this.loader = loaderThread;
    }
    public final void run()
    {
        if (loader.exam.firstLoad)
        {
            if (loader.exam.defaultLimit > 0)
            {
                Message.obtain(loader.exam.messageHandler, 1).sendToTarget();
                return;
            }
        }
    }
}
