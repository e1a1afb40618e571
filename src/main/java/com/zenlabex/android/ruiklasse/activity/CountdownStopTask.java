/*
 * Timer task that runs once from refreshTimer: if showAnswerFlag is still set it posts message 7
 * to the activity's handler, then cancels and drops the timer and clears the flag.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * 计时停止任务
 */
final class CountdownStopTask extends TimerTask
{
    final OpenPracticeListener owner;
    
    CountdownStopTask(OpenPracticeListener listener)
    {
        owner = listener;
    }
    
    @Override
    public final void run()
    {
        if (owner.activity.showAnswerFlag)
        {
            owner.activity.handler.obtainMessage(7).sendToTarget();
        }
        
        if (owner.activity.refreshTimer != null)
        {
            owner.activity.refreshTimer.cancel();
        }
        
        // A cancelled Timer cannot take new tasks, so the field is nulled for whoever schedules
        // next.
        owner.activity.refreshTimer = null;
        owner.activity.showAnswerFlag = false;
    }
    
}
